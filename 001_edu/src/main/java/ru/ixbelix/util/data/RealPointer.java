package ru.ixbelix.util.data;

/**
 * Класс вектор-итератор. RealPointer позволяет проходить
 * по вектору одновременно в двух направлениях.
 * Кроме того, с его помощью можно проходить по вектору
 * с разными шагами. Итерация с шагом != 1 позволяет
 * использовать вектор-итератор для обхода хранилища данных,
 * хранящего несколько значений вида (ключ, элемент).
 */
public abstract class RealPointer
implements Cloneable{
    /**
     * The base values are fixed at construction; reset measures from them, while index and step
     * change during iteration.
     */
    private final int baseIndex, baseStep;
    protected int index, step;
    protected RealPointer(int index, int step){
	this.index = this.baseIndex = index;
	this.step = this.baseStep = step;
    }

    public abstract double add(double amount);

    /**
     * Arrays, containers and vectors give a fresh pointer at their start, and an existing pointer
     * is cloned so the caller's position is kept; any other type throws ClassCastException.
     */
    public static RealPointer by(Object array){
	return
	    array == null?
	    null:
	    (
		array instanceof double[]?
		new DoublePointer((double[]) array):
		(
		    array instanceof float[]?
		    new FloatPointer((float[]) array):
		    (
			array instanceof RealContainer?
			((RealContainer) array).pointer():
			(
			    array instanceof RealVector?
			    ((RealVector) array).pointer():
			    (RealPointer) ((RealPointer) array).clone()
			)
		    )
		)
	    )
	;
    }

    public Object clone(){
	try{
	    return super.clone();
	} catch (CloneNotSupportedException e){
	    return null;
	}
    }

    public abstract double get();

    /**
     * Flips the direction in place and returns this pointer, which lets calls be chained.
     */
    public final RealPointer invert(){ step = -step; return this; }
    public abstract double mul(double coeff);
    public final RealPointer next(){ index += step; return this; }
    public final RealPointer previous(){ index -= step; return this; }
    public RealPointer reset(int offset, int stride){
	// Offset and stride are counted in base steps; with base 10 and step 2, reset(3, 1) gives
	// index 16 and step 2.
	index = baseIndex + baseStep * offset;
	step = baseStep * stride;
	return this;
    }
    public void restore(long address){
	// Reverses save: the high 32 bits are index and the low 32 bits are step.
	index = (int)(address >> 32);
	step = (int) address;
    }
    /**
     * Masking the step stops sign extension, so a negative step cannot overwrite the index bits.
     */
    public long save(){ return ((long) index << 32) | (step & 0xffffffffL); }
    public abstract double set(double data);
    /**
     * Moves num steps at once; a negative num moves backwards.
     */
    public final RealPointer shift(int num){ index += step * num; return this; }
}
