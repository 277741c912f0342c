/*
 * Converts between flat-map samplings and samples at adjacent levels. A sampling counts as level
 * when LevelUtil accepts both its X and Y sample counts as level sizes. Coarser and finer
 * samplings keep the source flat map and get a square size for the neighbouring level. Sample
 * conversion doubles or halves the indices, so a fine sample with even indices lines up with a
 * coarse sample.
 */
package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.pde.util.LevelUtil;

public class FlatMapLevelUtil {
	
	
	public static boolean isLevel(FlatMapSampling sampling) {
		return LevelUtil.isValidLevelSize(sampling.getNumSamplesX()) &&
			LevelUtil.isValidLevelSize(sampling.getNumSamplesY());
	}
	
	/**
	 * isLevel checks each axis on its own, so this also rejects samplings whose two sizes are
	 * valid but give different levels.
	 */
	public static int getLevel(FlatMapSampling sampling) {
		if (!isLevel(sampling)) {
			throw new IllegalArgumentException(
					"The given sampling is not level.");
		}
		
		int levelX = LevelUtil.getLevelFromSize(sampling.getNumSamplesX());
		int levelY = LevelUtil.getLevelFromSize(sampling.getNumSamplesY());
		if (levelX != levelY) {
			throw new IllegalArgumentException(
					"All dimensions must have the same size for the sampling to be level.");
		}
		
		return levelX;
	}
	
	/**
	 * True when A is exactly one level above B; either argument being non-level makes getLevel
	 * throw.
	 */
	public static boolean isOneFinerThan(FlatMapSampling samplingA, 
			FlatMapSampling samplingB) {
		return getLevel(samplingA) == getLevel(samplingB) + 1;
	}
	
	public static boolean isOneCoarserThan(FlatMapSampling samplingA, 
			FlatMapSampling samplingB) {
		return getLevel(samplingA) == getLevel(samplingB) - 1;
	}
	
	public static FlatMapSampling createCoarserSampling(FlatMapSampling fine) {
		if (!isLevel(fine)) {
			throw new IllegalArgumentException(
					"The given sampling is not level.");
		}
		
		int sizeCoarser = LevelUtil.getSizeFromLevel(getLevel(fine) - 1);
		FlatMapSampling coarser = new FlatMapSampling(
				fine.getFlatMap(), sizeCoarser, sizeCoarser);
		
		return coarser;
	}
	
	public static FlatMapSampling createFinerSampling(FlatMapSampling coarse) {
		if (!isLevel(coarse)) {
			throw new IllegalArgumentException(
					"The given sampling is not level.");
		}
		
		int sizeFiner = LevelUtil.getSizeFromLevel(getLevel(coarse) + 1);
		FlatMapSampling finer = new FlatMapSampling(
				coarse.getFlatMap(), sizeFiner, sizeFiner);
		
		return finer;
	}
	
	public static FlatMapSample createFinerSample(FlatMapSample coarse) {
		return new FlatMapSample(
				createFinerSampling(coarse.getSampling()),
				coarse.getI() * 2, coarse.getJ() * 2);
	}
	
	/**
	 * Only samples with both indices even have a coarse counterpart, e.g. (4,6) maps to (2,3)
	 * while (3,6) has none.
	 */
	public static boolean hasCoarserSample(FlatMapSample fine) {
		return (fine.getI() % 2 == 0) && (fine.getJ() % 2 == 0);
	}
	
	/**
	 * Integer division rounds odd indices down, e.g. (3,6) becomes (1,3), so check
	 * hasCoarserSample first.
	 */
	public static FlatMapSample createCoarserSample(FlatMapSample fine) {
		return new FlatMapSample(
				createCoarserSampling(fine.getSampling()),
				fine.getI() / 2, fine.getJ() / 2);
	}
}
