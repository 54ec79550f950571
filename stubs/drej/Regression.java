// Replaces the drej kernel-regression library, which no registry serves: regularized least squares.
package drej;

import javax.vecmath.GMatrix;
import javax.vecmath.GVector;

public class Regression {
  /**
   * Fits f(x) = sum of c_i * k(x_i, x) to the labels y, where each column of points is one sample
   * x_i, by solving (K + lambda * n * I) c = y for the n samples.
   */
  public static Representer solve(GMatrix points, GVector y, Kernel kernel, double lambda) {
    int n = points.getNumCol();
    GVector[] xs = new GVector[n];
    for (int i = 0; i < n; i++) {
      xs[i] = new GVector(points.getNumRow());
      points.getColumn(i, xs[i]);
    }

    GMatrix k = new GMatrix(n, n);
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        k.setElement(i, j, kernel.eval(xs[i], xs[j]) + (i == j ? lambda * n : 0.0));
      }
    }

    GMatrix lu = new GMatrix(n, n);
    GVector permutation = new GVector(n);
    k.LUD(lu, permutation);
    GVector c = new GVector(n);
    c.LUDBackSolve(lu, y, permutation);
    return new Representer(xs, c, kernel);
  }
}
