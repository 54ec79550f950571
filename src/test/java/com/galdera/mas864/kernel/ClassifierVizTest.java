package com.galdera.mas864.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.GMatrix;
import javax.vecmath.GVector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the program through its main and works its window as a user would. Needs a display. */
public class ClassifierVizTest {
  private static JFrame frame;
  private static JComboBox<?> kernList;
  private static ClassifierViz.Panel panel;

  @BeforeClass
  public static void start() {
    ClassifierViz.main(new String[0]);
    for (Frame f : Frame.getFrames()) {
      if ("Kernel Learning Machine".equals(f.getTitle())) {
        frame = (JFrame) f;
      }
    }
    assertNotNull(frame);
    for (Component c : frame.getContentPane().getComponents()) {
      if (c instanceof JComboBox) {
        kernList = (JComboBox<?>) c;
      } else if (c instanceof ClassifierViz.Panel) {
        panel = (ClassifierViz.Panel) c;
      }
    }
  }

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
      double r = Math.hypot(points.getElement(0, i), points.getElement(1, i) - 150);
      assertEquals(r < 200 ? 1.0 : -1.0, groups.getElement(i), 0.0);
    }
  }

  @Test
  public void choosingAKernelPaintsTheMapInTheBackground() throws Exception {
    int[] map = choose(0);
    assertTrue(kernList.isEnabled());
    int w = panel.getWidth();
    assertEquals(0xccccff, map[150 * w + 20] & 0xffffff);
    assertEquals(0xffcccc, map[20 * w + w - 20] & 0xffffff);
  }
}
