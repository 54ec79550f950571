// Replaces the drej kernel-regression library, which no registry serves: a fitted kernel expansion.
package drej;

import javax.vecmath.GVector;

public class Representer {
  private final GVector[] points;
  private final GVector coefficients;
  private final Kernel kernel;

  Representer(GVector[] points, GVector coefficients, Kernel kernel) {
    this.points = points;
    this.coefficients = coefficients;
    this.kernel = kernel;
  }

  /** f(x) = sum of c_i * k(x_i, x). */
  public double eval(GVector x) {
    double f = 0.0;
    for (int i = 0; i < points.length; i++) {
      f += coefficients.getElement(i) * kernel.eval(points[i], x);
    }
    return f;
  }
}
