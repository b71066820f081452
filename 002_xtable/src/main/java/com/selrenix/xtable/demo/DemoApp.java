/*
 * Holds one shared 30-row sample RowData and starts the demo by showing a PositionDemoDialog.
 */
package com.selrenix.xtable.demo;

public class DemoApp
{

  public static final RowData model = new RowData();

  public DemoApp()
  {
  }



  public static void main(String[] args)
  {
    PositionDemoDialog dlg = new PositionDemoDialog();
    dlg.setVisible(true);
  }
}
