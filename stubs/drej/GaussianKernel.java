// Replaces the drej kernel-regression library, which no registry serves: k(x, y) = exp(-lambda * |x - y|^2)
package drej;

import javax.vecmath.GVector;

public class GaussianKernel implements Kernel {
  private final double lambda;

  public GaussianKernel(double lambda) {
    this.lambda = lambda;
  }

  public double eval(GVector x, GVector y) {
    double d2 = 0.0;
    for (int i = 0; i < x.getSize(); i++) {
      double d = x.getElement(i) - y.getElement(i);
      d2 += d * d;
    }
    return Math.exp(-lambda * d2);
  }
}
