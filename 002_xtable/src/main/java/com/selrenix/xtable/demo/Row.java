/*
 * One demo table row: a fixed array of nine string cells, all null until filled.
 */
package com.selrenix.xtable.demo;

public class Row
{
  public String[] cells = new String[9];

  public Row()
  {
  }
}
