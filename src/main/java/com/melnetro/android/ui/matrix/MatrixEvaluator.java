/*
 * An animator TypeEvaluator that blends two Matrix values entry by entry. Each call reads both
 * matrices into reused arrays, mixes the nine values linearly and writes them into one shared
 * result matrix. That returned matrix is overwritten by the next call on the same instance.
 */
package com.melnetro.android.ui.matrix;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator {
    private Matrix resultMatrix;
    private float[] fromValues;
    private float[] toValues;
    private float[] tempValues;

    public MatrixEvaluator() {
        fromValues = new float[9];
        toValues = new float[9];
        tempValues = new float[9];
        resultMatrix = new Matrix();
    }

    @Override
    public Object evaluate(float fraction, Object startValue,
                           Object endValue) {
        return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
    }

    /**
     * 逐项线性插值两个矩阵，返回复用的结果矩阵
     */
    public Matrix interpolate(float fraction, Matrix from, Matrix to) {
        from.getValues(fromValues);
        to.getValues(toValues);
        for (int index = 0; index < 9; index++) {

            // Worked example: fraction 0.25 with a from value of 2 and a to value of 6 gives 0.75
            // * 2 + 0.25 * 6 = 3. Perspective entries are blended the same way.
            tempValues[index] = (1 - fraction) * fromValues[index] + fraction * toValues[index];
        }
        resultMatrix.setValues(tempValues);
        return resultMatrix;
    }
}
