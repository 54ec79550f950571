/*
 * Swing demo that scatters random points over a panel, labels each +1 or -1 by whether it lies
 * within 200 pixels of the left edge's midpoint, and fits a kernel regression to those labels.
 * Choosing a kernel in the combo box calls the panel's actionPerformed, which calls compute to run
 * Panel.run on a background thread. run solves the regression, evaluates it at every pixel into a
 * shared ARGB buffer, and requests repaints while filling it. paintComponent copies that buffer
 * into an image and draws the labelled points on top.
 */
package com.galdera.mas864.kernel;

import drej.GaussianKernel;
import drej.Kernel;
import drej.LinearKernel;
import drej.PolynomialKernel;
import drej.Regression;
import drej.Representer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.GMatrix;
import javax.vecmath.GVector;

public class ClassifierViz {
  private JFrame frame = null;
  private JComboBox kernList = null;
  private Panel panel = null;
  private GMatrix points = null;
  private GVector groups = null;
  private Thread backgr = null;
  /**
   * Guards the check-and-start of backgr in compute.
   */
  private Object locker = new Object();

  private KernelSelection[] kernels = new KernelSelection[] {
      new KernelSelection("Linear Kernel", LinearKernel.KERNEL),
      new KernelSelection("Gaussian Kernel (lambda=0.50)", new GaussianKernel(0.5)),
      new KernelSelection("Guassian Kernel (lambda=0.25)", new GaussianKernel(0.25)),
      new KernelSelection("Gaussian Kernel (lambda=0.13)", new GaussianKernel(0.13)),
      new KernelSelection("Guassian Kernel (lambda=0.01)", new GaussianKernel(0.01)),
      new KernelSelection("Second-order Polynomial Kernel", new PolynomialKernel(2)),
      new KernelSelection("Third-order Polynomial Kernel", new PolynomialKernel(3))
  };
  
  /**
   * A selection made while backgr is still set starts no second thread.
   */
  private void compute() {
    synchronized(locker) {
      if (backgr == null) {
        backgr = new Thread(panel);
        backgr.start();
      }
    }
  }

  // Points within a radius of 200 around the middle of the left edge are class 1.
  private int getClass(int x, int y) {
    // The centre sits at x = 0, so dx is x itself. On a 300-pixel-high panel the centre y is 150,
    // and point (120, 310) gives dx 120, dy 160, distance exactly 200, which is not below 200 and
    // so is class -1.
    int dx = x;
    int dy = y - (panel.getHeight() >> 1);
    
    return Math.sqrt(dx * dx + dy * dy) < 200.0 ? 1 : -1;
  }

  private void generatePoints(int npoint) {
    Random r = new Random();

    // Each column holds one point, with x in row 0 and y in row 1; g holds that point's label at
    // the same index.
    GMatrix p = new GMatrix(2, npoint);
    GVector g = new GVector(npoint);

    for (int i = 0; i < npoint; i++) {
      int rx = r.nextInt(panel.getWidth());
      int ry = r.nextInt(panel.getHeight());
      p.setColumn(i, new double[] { rx, ry });
      g.setElement(i, getClass(rx, ry));
    }

    points = p;
    groups = g;
  }

  private ClassifierViz(int npoints) {
    frame = new JFrame("Kernel Learning Machine");
    panel = new Panel(this, 800, 300);
    kernList = new JComboBox();

    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    frame.getContentPane().add(kernList, BorderLayout.NORTH);

    frame.setResizable(false);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    kernList.addActionListener(panel);

    // pack runs before generatePoints so the panel already has its 800x300 size; nextInt needs a
    // positive bound.
    frame.pack();

    // Items are added after the listener is registered, so any action event fired here reaches
    // actionPerformed while points is still null and is ignored.
    for(int i = 0; i < kernels.length; i++) {
      kernList.addItem(kernels[i]);
    }

    generatePoints(npoints);

    panel.repaint();
  }

  private void show() {
    frame.show();
  }

  public static void main(String[] args) {
    ClassifierViz viz = new ClassifierViz(1000);
    viz.show();
  }
  
  private static Color[] COLOURS = new Color[] {
    new Color(0x00, 0x21, 0x63),
    new Color(0x63, 0x00, 0x21)
  };
  
  private static int[] MAP_COLOURS = new int[] {
    0xffcccc,
    0xccccff
  };

  class KernelSelection {
    private String name;
    private Kernel kernel;

    public KernelSelection(String name, Kernel kernel) {
      this.name = name;
      this.kernel = kernel;
    }

    public Kernel getKernel() {
      return kernel;
    }

    public String getName() {
      return name;
    }

    public String toString() {
      return name;
    }
  }

  static class Panel extends JPanel implements ActionListener, Runnable {
    private BufferedImage mapImg;
    private int[] mapPix;
    
    final ClassifierViz viz;

    public Panel(ClassifierViz viz, int w, int h) {
      this.viz = viz;

      mapImg = null;
      // The buffer is row-major with the constructor's width; run and paintComponent index it with
      // getWidth(), which matches because the frame is not resizable.
      mapPix = new int[w * h];

      setPreferredSize(new Dimension(w, h));
      setBackground(Color.WHITE);
    }
    
    public void run() {
      KernelSelection ks = (KernelSelection)viz.kernList.getSelectedItem();
      if (ks == null || viz.points == null || viz.groups == null) {
        return;
      }
      
      try {
        // The list stays disabled while the map is computed; finally re-enables it even if solve
        // throws.
        viz.kernList.setEnabled(false);
        Representer r = Regression.solve(viz.points, viz.groups, ks.getKernel(), 0.5);
        
        for(int i = 0; i < mapPix.length; i++) {
          // Index 1605 with width 800 gives x = 5, y = 2.
          int x = i % getWidth();
          int y = i / getWidth();
          double v = r.eval(new GVector(new double[] { x, y }));
          // Opacity grows with the magnitude of the regression value.
          int alpha = Math.abs(v) > 1.0 ? 0xff : (100 + ((int)(Math.abs(v) * 155.0))) & 0xff;
          // Negative values take the first map colour, others the second; alpha fills the top byte
          // of the ARGB word.
          mapPix[i] = MAP_COLOURS[v < 0.0 ? 0 : 1] | (alpha << 24);
          // Repainting at the start of every fourth row shows the map filling in.
          if (x == 0 && (y & 3) == 0) {
            repaint();
          }
        }
      
        // Clearing backgr lets the next selection start a new thread; if solve throws, this line
        // is skipped.
        viz.backgr = null;
      } finally {
        viz.kernList.setEnabled(true);
      }
      
      repaint();
    }

    public void actionPerformed(ActionEvent ev) {
      if (viz.points == null || viz.groups == null) {
        return;
      }
      
      viz.compute();
    }

    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      Graphics2D gg = (Graphics2D)g;
      gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      if (viz.points == null || viz.groups == null) {
        return;
      }

      // Created once, at the panel's size on first paint.
      if (mapImg == null) {
        mapImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
      }

      // The whole buffer is copied on each paint, so rows not yet refilled still show the previous
      // kernel's map.
      mapImg.setRGB(0, 0, getWidth(), getHeight(), mapPix, 0, getWidth());
      gg.drawImage(mapImg, 0, 0, this);
      
      g.setColor(Color.GREEN);
      for (int i = 0; i < viz.points.getNumCol(); i++) {
        gg.setColor(COLOURS[viz.groups.getElement(i) >= 0.0 ? 0 : 1]);
        
        // A 4-pixel circle centred on the point.
        gg.drawOval(
            (int) viz.points.getElement(0, i) - 2, 
            (int) viz.points.getElement(1, i) - 2, 
            4, 
            4
            );
      }
    }
  }
}
