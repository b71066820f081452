/*
 * Timer callback that scrolls an XTable along its drag orientation when the pointer is outside a
 * band 30 pixels inside the table's non-fixed area. On each tick it reads the pointer, does
 * nothing over an active drop target, and scrolls by the distance past the band. It stops the
 * table's auto-scroll timer when the table is not showing, when the pointer leaves the table
 * across the drag axis, or when scrollTo reports failure.
 */
package com.selrenix.xtable.xtable;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class AutoScroller implements ActionListener {
	
	XTable table;

	public AutoScroller(XTable t){
		table = t;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Point fixedAreaEnd = table.getFixedAreaCorner();							
		if( !table.isShowing()){
			table.getAutoScrollTimer().stop();
			return;
		}
		// With a fixed-area corner x of 100 and a table width of 800, the band runs from x 130 to
		// 770.
		Rectangle doNotScrollArea = new Rectangle(fixedAreaEnd.x+30,fixedAreaEnd.y+30, (table.getWidth()-fixedAreaEnd.x-60), (table.getHeight()-fixedAreaEnd.y-60));
		Point offset = new Point();
				
		// The pointer is read twice: once in table coordinates for the offset, and once in window
		// coordinates to find the component under it.
		java.awt.Point mouse = MouseInfo.getPointerInfo().getLocation();
		
		javax.swing.SwingUtilities.convertPointFromScreen(mouse,table);
		Point mousePointInWindow = MouseInfo.getPointerInfo().getLocation();
		Window w = SwingUtilities.getWindowAncestor(table);
		SwingUtilities.convertPointFromScreen(mousePointInWindow,w);
		
		
		// ueber einem aktiven DropTarget wird nicht gescrollt
		Component compUnderMouse = SwingUtilities.getDeepestComponentAt(w,mousePointInWindow.x,mousePointInWindow.y);
		if (compUnderMouse != null) {
			DropTarget dropTarget = compUnderMouse.getDropTarget();
			if (dropTarget != null && dropTarget.isActive()) {
				return;
			}
		}
 		
		// Orientation 0, SwingConstants.HORIZONTAL, scrolls by the distance past the band, so a
		// pointer x of 120 with the band starting at 130 gives an offset of -10; leaving the
		// table's height stops the timer.
		if( table.getDragOrientation() == XTable.HORIZONTAL_DRAG ){
			if( mouse.y>=0 && mouse.y<table.getHeight()){
				if( mouse.x < doNotScrollArea.x){
					offset.x = mouse.x - doNotScrollArea.x;
				} else if( mouse.x > doNotScrollArea.getMaxX()){
					offset.x = (int)(mouse.x - doNotScrollArea.getMaxX());
				}
			} else {
				table.getAutoScrollTimer().stop();
			}
		}
		// Orientation 1 does the same vertically and stops the timer when the pointer leaves the
		// table's width.
		if( table.getDragOrientation() == XTable.VERTICAL_DRAG ){
			if( mouse.x >=0 && mouse.x <table.getWidth()){
				if( mouse.y< doNotScrollArea.y){
					offset.y = mouse.y - doNotScrollArea.y;
				} else if( mouse.y > doNotScrollArea.getMaxY()){
					offset.y = (mouse.y - (int)doNotScrollArea.getMaxY());
				}
			} else {
				table.getAutoScrollTimer().stop();
			}
		}
		
		Point scroll = new Point(table.getScrollPoint());
		scroll.translate(offset.x, offset.y);
		// A zero offset returns without calling scrollTo and leaves the timer running.
		if( scroll.equals(table.getScrollPoint())){
			return;
		}		
		boolean scrolled = table.scrollTo(scroll);
		if(!scrolled){
			table.getAutoScrollTimer().stop();
		}					
	}
}
