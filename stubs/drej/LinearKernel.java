// Replaces the drej kernel-regression library, which no registry serves: k(x, y) = x.y
package drej;

import javax.vecmath.GVector;

public class LinearKernel implements Kernel {
  public static final LinearKernel KERNEL = new LinearKernel();

  public double eval(GVector x, GVector y) {
    return x.dot(y);
  }
}
