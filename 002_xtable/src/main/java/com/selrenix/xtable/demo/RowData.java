/*
 * Builds 30 sample rows whose nine cells read "row:i col:j", for example "row:2 col:5".
 */
package com.selrenix.xtable.demo;

import java.util.ArrayList;

public class RowData
{
  public ArrayList<Row> rows = new ArrayList<Row>();

  public RowData()
  {
    for (int i=0; i<30; i++)
    {
      Row row = new Row();
      for (int j=0; j<row.cells.length; j++)
        row.cells[j] = "row:"+i+" col:"+j;
      rows.add(row);
    }
  }
}
