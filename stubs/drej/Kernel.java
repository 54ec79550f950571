// Replaces the drej kernel-regression library, which no registry serves: a kernel function.
package drej;

import javax.vecmath.GVector;

public interface Kernel {
  double eval(GVector x, GVector y);
}
