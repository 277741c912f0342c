/*
 * Defines four report modes as single shared instances named by strings, and getEstimator maps a
 * name back to its instance.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

public class ReportTypeEnum {
	public static final ReportTypeEnum PASSED = new ReportTypeEnum("passed");
	public static final ReportTypeEnum FAILED = new ReportTypeEnum("failed");
	public static final ReportTypeEnum ALL = new ReportTypeEnum("all");

	public static final ReportTypeEnum STATUS_ONLY = new ReportTypeEnum(
			"statusOnly");

	/**
	 * Matching is exact and case-sensitive; an unknown or null name returns null.
	 */
	public static ReportTypeEnum getEstimator(String name) {
		ReportTypeEnum reportType = null;

		if (PASSED.toString().equals(name)) {
			reportType = PASSED;
		} else if (FAILED.toString().equals(name)) {
			reportType = FAILED;
		} else if (ALL.toString().equals(name)) {
			reportType = ALL;
		} else if (STATUS_ONLY.toString().equals(name)) {
			reportType = STATUS_ONLY;
		}
		return reportType;
	}

	private final String name;

	private ReportTypeEnum(String name) {
		this.name = name;
	}

	/**
	 * Equality stays identity-based and is final; with a private constructor and only four
	 * instances, == comparison is enough.
	 */
	public final boolean equals(Object that) {
		return super.equals(that);
	}

	public final int hashCode() {
		return super.hashCode();
	}

	public String toString() {
		return name;
	}
}
