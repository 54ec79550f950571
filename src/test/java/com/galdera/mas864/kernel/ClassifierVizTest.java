/*
 * Starts the program through its main, finds its window by title, and takes the kernel list and
 * the drawing panel from the window's content pane into static fields that every test shares.
 * Private state (the sample points, their labels, the background thread and the pixel map) is read
 * by reflection. A test must go through choose, which waits for the background thread, before it
 * reads the map.
 */
package com.galdera.mas864.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;

import drej.Regression;
import drej.Representer;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.GMatrix;
import javax.vecmath.GVector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the program through its main and works its window as a user would. Needs a display. */
public class ClassifierVizTest {
  /**
   * Set once by start and shared by all tests; start checks only that frame was found, so kernList
   * or panel can still be null here.
   */
  private static JFrame frame;
  private static JComboBox<?> kernList;
  private static ClassifierViz.Panel panel;

  @BeforeClass
  public static void start() {
    ClassifierViz.main(new String[0]);
    // If several frames carry the title, the last one scanned is kept.
    for (Frame f : Frame.getFrames()) {
      if ("Kernel Learning Machine".equals(f.getTitle())) {
        frame = (JFrame) f;
      }
    }
    assertNotNull(frame);
    // Only direct children of the content pane are checked, so a list or panel nested deeper is
    // not found.
    for (Component c : frame.getContentPane().getComponents()) {
      if (c instanceof JComboBox) {
        kernList = (JComboBox<?>) c;
      } else if (c instanceof ClassifierViz.Panel) {
        panel = (ClassifierViz.Panel) c;
      }
    }
  }

  /**
   * Looks only at fields declared on the runtime class itself; an inherited field throws
   * NoSuchFieldException.
   */
  private static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  /** Chooses the kernel at index in the list and waits for the background solve; returns the map. */
  private static int[] choose(int index) throws Exception {
    SwingUtilities.invokeAndWait(() -> kernList.setSelectedIndex(index));
    ((Thread) field(panel.viz, "backgr")).join();
    return (int[]) field(panel, "mapPix");
  }

  @Test
  public void startShowsTheKernelsAndPointsLabelledByTheCircle() throws Exception {
    assertTrue(frame.isVisible());
    assertEquals(7, kernList.getItemCount());
    GMatrix points = (GMatrix) field(panel.viz, "points");
    GVector groups = (GVector) field(panel.viz, "groups");
    assertEquals(1000, points.getNumCol());
    for (int i = 0; i < points.getNumCol(); i++) {
      // The label rule is a circle of radius 200 around (0, 150): the point (0, 350) gives r =
      // 200, which is not below 200, so its label is -1.
      double r = Math.hypot(points.getElement(0, i), points.getElement(1, i) - 150);
      assertEquals(r < 200 ? 1.0 : -1.0, groups.getElement(i), 0.0);
    }
  }

  @Test
  public void choosingAKernelPaintsTheMapInTheBackground() throws Exception {
    int[] map = choose(0);
    assertTrue(kernList.isEnabled());
    int w = panel.getWidth();
    // The map is row-major with index y * w + x, so this is pixel (20, 150); the mask drops the
    // alpha byte and compares only RGB.
    assertEquals(0xccccff, map[150 * w + 20] & 0xffffff);
    assertEquals(0xffcccc, map[20 * w + w - 20] & 0xffffff);
  }

  @Test
  public void mapIsAtLeastAsOpaqueWhereTheFitExceedsOneAsWhereItIsBelow() throws Exception {
    int[] map = choose(0);
    ClassifierViz.KernelSelection linear = (ClassifierViz.KernelSelection) kernList.getItemAt(0);
    // Solves again with the same points, labels and linear kernel, so the test can compare each
    // pixel against the fitted value.
    Representer r = Regression.solve((GMatrix) field(panel.viz, "points"),
        (GVector) field(panel.viz, "groups"), linear.getKernel(), 0.5);
    int w = panel.getWidth();
    int belowMax = 0;
    int aboveMin = 0xff;
    for (int i = 0; i < map.length; i++) {
      // i % w is the pixel's x and i / w is its y, matching the map's layout.
      double v = Math.abs(r.eval(new GVector(new double[] { i % w, i / w })));
      if (v > 1.0) {
        // The unsigned shift gives alpha in 0..255: 0x80ccccff gives 128, where a signed shift
        // would give a negative number.
        aboveMin = Math.min(aboveMin, map[i] >>> 24);
      } else {
        belowMax = Math.max(belowMax, map[i] >>> 24);
      }
    }
    // If no pixel's fit exceeds 1, aboveMin stays 0xff and the assertion passes.
    assertTrue(aboveMin >= belowMax);
  }
}
