// Replaces the drej kernel-regression library, which no registry serves: k(x, y) = (x.y + 1)^degree
package drej;

import javax.vecmath.GVector;

public class PolynomialKernel implements Kernel {
  private final int degree;

  public PolynomialKernel(int degree) {
    this.degree = degree;
  }

  public double eval(GVector x, GVector y) {
    return Math.pow(x.dot(y) + 1.0, degree);
  }
}
