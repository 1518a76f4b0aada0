// Stands in for TensorFlow Lite's Interpreter: the served tensorflow-lite AAR runs through native
// code built for Android devices only, which does not load on this JVM.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Runs a model in the plainest form: one dense layer with a softmax. The model file holds
 * little-endian 32-bit floats, first the weights row by row (one row of input size per output),
 * then one bias per output. Shapes come from the arrays handed to run.
 */
public class Interpreter {
  private final ByteBuffer model;

  public Interpreter(ByteBuffer byteBuffer) {
    // Takes any ByteBuffer; TensorFlow Lite's Interpreter requires a direct or memory-mapped
    // buffer holding a .tflite model and throws IllegalArgumentException otherwise.
    model = byteBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Input: float[] or float[1][n]. Output: float[] or float[1][k], filled with the class
   * probabilities.
   */
  public void run(Object input, Object output) {
    float[] in = input instanceof float[][] ? ((float[][]) input)[0] : (float[]) input;
    float[] out = output instanceof float[][] ? ((float[][]) output)[0] : (float[]) output;
    int n = in.length;
    int k = out.length;
    if (model.capacity() != 4 * k * (n + 1)) {
      throw new IllegalArgumentException(
          "Model of " + model.capacity() + " bytes does not fit input " + n + " and output " + k);
    }
    double max = Double.NEGATIVE_INFINITY;
    double[] z = new double[k];
    for (int i = 0; i < k; i++) {
      double sum = model.getFloat(4 * (k * n + i));
      for (int j = 0; j < n; j++) {
        sum += model.getFloat(4 * (i * n + j)) * in[j];
      }
      z[i] = sum;
      max = Math.max(max, sum);
    }
    double total = 0;
    for (int i = 0; i < k; i++) {
      z[i] = Math.exp(z[i] - max);
      total += z[i];
    }
    for (int i = 0; i < k; i++) {
      out[i] = (float) (z[i] / total);
    }
  }
}
