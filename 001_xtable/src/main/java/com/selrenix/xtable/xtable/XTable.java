/*
 * Swing component that draws a grid of cells from a CellModel, maps view indices to model indices
 * through two IndexMapping objects, and paints each cell through an AbstractTableRenderer.
 * Positions come from summing row heights, column widths and grid thickness. A fixed header area
 * of rows and columns stays put, while everything past it is shifted by the scrollPoint offset.
 * Mouse, key, resize, scroll and drop handling live in helper objects that read and write this
 * table's drag fields, scroll point and selection model. setTableModel must run before painting,
 * navigation or editing, because the converters, renderer, span calculator and key navigator are
 * null until then.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.Cell;
import com.selrenix.tools.gui.view.ViewComponent;
import com.selrenix.xtable.xtable.dragdrop.DragUpdateHandler;
import com.selrenix.xtable.xtable.dragdrop.DropEvent;
import com.selrenix.xtable.xtable.dragdrop.DropIndexCalculator;
import com.selrenix.xtable.xtable.dragdrop.DropListener;
import com.selrenix.xtable.xtable.dragdrop.DropPolicy;
import com.selrenix.xtable.xtable.dragdrop.DropRepaintListener;
import com.selrenix.xtable.xtable.keyboard.TableKeyHandler;
import com.selrenix.xtable.xtable.model.CellModel;
import com.selrenix.xtable.xtable.model.TableModelListener;
import com.selrenix.xtable.xtable.editor.CellValueProvider;
import com.selrenix.xtable.xtable.editor.XTableCellEditor;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeHandler;
import com.selrenix.xtable.xtable.resize.ResizeListener;
import com.selrenix.xtable.xtable.scroll.ScrollEvent;
import com.selrenix.xtable.xtable.scroll.ScrollHandler;
import com.selrenix.xtable.xtable.scroll.ScrollListener;
import com.selrenix.xtable.xtable.mapping.ColumnIndexMapping;
import com.selrenix.xtable.xtable.mapping.IndexMapping;
import com.selrenix.xtable.xtable.mapping.RowIndexMapping;
import com.selrenix.xtable.xtable.navigation.KeyNavigator;
import com.selrenix.xtable.xtable.render.AbstractTableRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import junit.framework.Assert;

/**
 * Listens to its own model for structural changes and to its selection model, and repaints on
 * either. It is also the source of the scroll, resize and drop events it fires to its listener
 * lists.
 */
public class XTable<T> extends JComponent implements ViewComponent, TableModelListener, ListSelectionListener {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	
	/**
	 * Value of dragOrientation while columns are dragged; position, hit-testing and painting code
	 * checks it to apply live column offsets.
	 */
	public final static int HORIZONTAL_DRAG = 0;

	/**
	 * Value of dragOrientation while rows are dragged; getRowY, getRowAtDragged and
	 * paintDragFeedback branch on it.
	 */
	public final static int VERTICAL_DRAG = 1;

	/**
	 * Sentinel marking the absence of a value; as a plain Object it only matches itself, so
	 * compare it by identity.
	 */
	public final static Object NO_VALUE = new Object();

	/**
	 * Shared selection and focus state, created together with the table; the constructor registers
	 * the table as its listener, so any selection change repaints.
	 */
	public final SelectionModel selectionModel = new SelectionModel(this);

	public final static int EDGE_PADDING = 5;

	/**
	 * Delay of the auto-scroll timer, so AutoScroller runs about every 60 ms while the timer is
	 * started.
	 */
	public final static int REPAINT_DELAY_MS = 60;

	public final static int PREFERRED_GAP = 8;

	public final static int DEFAULT_ROW_HEIGHT = 30;

	public final static int MIN_GAP = 6;

	/**
	 * Multi-click interval in milliseconds; it is static, so every constructed table overwrites it
	 * from the desktop setting for all tables.
	 */
	public static int MULTI_CLICK_INTERVAL = 300;

	/**
	 * Extra pixels that scrollToRect leaves between a target rectangle and the viewport edge it
	 * scrolls toward.
	 */
	public final static int AUTO_SCROLL_MARGIN = 20;

	/**
	 * True while a row or column drag is in progress; it switches position math, hit-testing and
	 * painting into drag mode and suppresses the position cache.
	 */
	private boolean dragging = false;

	/**
	 * View index where the dragged row or column would land, or -1 when none is known; painting
	 * and offset math only act on values of 0 or more.
	 */
	protected int dropIndex = -1;

	/**
	 * View index of the row or column being dragged, or -1 when there is none; cancelDragging
	 * resets it.
	 */
	protected int dragSourceIndex = -1;

	protected int dragOrientation;

	/**
	 * Last mouse position in component coordinates, used to place the floating dragged row or
	 * column and the drag bubble.
	 */
	protected Point mousePosition = new Point();

	/**
	 * Offset added to the mouse position when paintDragFeedback centres the dragged row or column.
	 */
	protected Point mouseCellOffset = new Point();

	protected CellModel<T> model;

	/**
	 * Converters between view and model indices; getSize gives the number of visible rows or
	 * columns, and most loops here use it instead of the model's counts.
	 */
	public IndexMapping colConverter, rowConverter;

	private Orientation spanPreference = Orientation.HORIZONTAL;

	/**
	 * Scroll offset of the non-fixed area in table pixels; scrollTo replaces it rather than
	 * mutating it, and setModel resets it to the origin.
	 */
	protected Point scrollPoint = new Point(0, 0);

	private AbstractTableRenderer renderer;

	/**
	 * Mouse controller registered in the constructor for clicks, motion and wheel; it also
	 * supplies the resize type and the view row and column under the mouse.
	 */
	private TableFocusListener focusHandler = new TableFocusListener(this);

	protected XTableMouseController mouseHandler = new XTableMouseController(this);

	private boolean mouseWheelScrollingEnabled = true;

	/**
	 * Resize listeners; setTableModel adds a ResizeHandler to them.
	 */
	private ArrayList<ResizeListener> resizeListeners = new ArrayList<ResizeListener>();

	private boolean colResizeEverywhere = false, rowResizeEverywhere = false;

	private boolean extendLastColumn = false;

	private boolean fixedHorizontalScroll = false;

	/**
	 * Action run by autoScrollTimer on each tick; the timer is built from it below, so it must be
	 * initialised first.
	 */
	protected final AutoScroller autoScrollAction = new AutoScroller(this);

	/**
	 * Repeating timer driving autoScrollAction; cancelDragging stops it.
	 */
	protected final Timer autoScrollTimer = new Timer(REPAINT_DELAY_MS, autoScrollAction);

	/**
	 * Drop policy queried while a drag is painted, for the dragged elements and for whether a drop
	 * index is accepted.
	 */
	protected DropPolicy dndHandler;

	private DropIndexCalculator dndCalculator;

	/**
	 * Drop listeners; the constructor adds a DragUpdateHandler and setTableModel adds a
	 * DropRepaintListener.
	 */
	private ArrayList<DropListener> dndListeners = new ArrayList<DropListener>();

	/**
	 * Scrollbars whose change handlers are called on every model notification, so their range
	 * follows the table size.
	 */
	private final TableScrollBar vScroll = new TableScrollBar(this, SwingConstants.VERTICAL);

	private final TableScrollBar hScroll = new TableScrollBar(this, SwingConstants.HORIZONTAL);

	/**
	 * Whether a dragged column moves live, opening a gap in the layout and floating under the
	 * mouse, or only shows a drop indicator; columns default to live.
	 */
	private boolean liveColumnDrag = true;

	/**
	 * Same switch for rows; rows default to showing only a drop indicator.
	 */
	private boolean liveRowDrag = false;

	/**
	 * Scroll listeners notified by fireScrollEvent; setTableModel adds a ScrollHandler.
	 */
	private ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

	private boolean flipMouseWheel = false;

	/**
	 * Area around the floating dragged row or column, rewritten on each live-drag paint; for rows
	 * it is full width and 200 px tall, centred on the dragged row's top edge.
	 */
	private Rectangle draggedCellRect = new Rectangle();

	private XTableCellEditor cellEditor;

	/**
	 * Supplies the focused value and the selected values to edit at a model cell.
	 */
	protected CellValueProvider<Object> editorValueProvider;

	protected Component editorComponent;

	/**
	 * Span calculator made in setTableModel; it gives span counts, spanning cells, cell sizes and
	 * position caches.
	 */
	private SpanCalculator spanCache;

	public KeyNavigator cellNavigator;

	/**
	 * View cell under edit, or null; isEditing tests it and the editor listener clears it.
	 */
	private Cell editingCell = null;

	/**
	 * Row and column offsets plus span insets, built at the start of each non-drag paint and null
	 * during drags; startEditing reuses the last one built.
	 */
	protected PositionCache positionCache;

	/**
	 * Cache keyed by long values; onModelChanged empties it.
	 */
	protected HashMap<Long, Insets> insetsCache = new HashMap<Long, Insets>();

	private TableKeyHandler keyHandler;

	/**
	 * Each call adds a new CellEditorAdapter to the editor, so the editor reports stop and cancel
	 * back to this table; startEditing does nothing until both editor and provider are set.
	 */
	public void setCellEditor(XTableCellEditor argCellEditor, CellValueProvider<Object> argObjectToEditProvider) {
		cellEditor = argCellEditor;
		cellEditor.addCellEditorListener(new CellEditorAdapter());
		editorValueProvider = argObjectToEditProvider;
	}

	public XTableCellEditor getCellEditor() {
		return cellEditor;
	}

	public CellValueProvider<Object> getEditorValueProvider() {
		return editorValueProvider;
	}

	public DropPolicy getDndHandler() {
		return dndHandler;
	}

	public void setDndHandler(DropPolicy dndHandler) {
		this.dndHandler = dndHandler;
	}

	public DropIndexCalculator getDndCalculator() {
		return dndCalculator;
	}

	public void setDndCalculator(DropIndexCalculator dndCalculator) {
		this.dndCalculator = dndCalculator;
	}

	public XTable() {
		// The desktop property is cast to Integer and unboxed, then values outside 50 to 3000 ms
		// fall back to 300; a reported 20, for example, becomes 300.
		MULTI_CLICK_INTERVAL = ((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval")).intValue();
		if (MULTI_CLICK_INTERVAL < 50 || MULTI_CLICK_INTERVAL > 3000)
			MULTI_CLICK_INTERVAL = 300;
		// Null layout, because the one child, the cell editor, is positioned by hand in
		// startEditing.
		setLayout(null);
		setOpaque(true);
		setFocusable(true);
		setDoubleBuffered(true);
		setFocusCycleRoot(true);
		// Focus traversal keys are disabled so Tab and Shift+Tab reach the input map as
		// move_forwards and move_backwards instead of moving focus out of the table.
		setFocusTraversalKeysEnabled(false);

		selectionModel.addListener(this);

		addFocusListener(focusHandler);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addMouseWheelListener(mouseHandler);

		addScrollListener(new DragUpdateHandler(this));

		setDndCalculator(new DropIndexCalculator());

		// Escape during a drag aborts it and consumes the key, so no later listener also reacts to
		// it.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ESCAPE && isDragging()) {
					cancelDragging();
					event.consume();
				}
			}
		});

		// Select-all and clear-selection use the platform menu shortcut modifier and fire only
		// while the table itself has focus. The arrow and Tab bindings below use
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they also fire while a child such as the editor
		// has focus and does not consume the key.
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all");
		getInputMap(WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
						| InputEvent.ALT_DOWN_MASK), "clear_selection");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
				"move_right");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"move_all_right");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_right");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), "select_right");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "move_left");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"move_all_left");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_left");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), "select_left");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "move_up");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"move_all_up");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), "select_up");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_up");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "move_down");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"move_all_down");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), "select_down");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_down");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "move_forwards");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
				"move_backwards");
		// Selects every row the model reports as selectable, looping over model row indices from 0
		// to getRowCount minus 1; a model with no rows yields an empty selection.
		getActionMap().put("select_all", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				final List<Integer> indices = new ArrayList<Integer>();
				for (int i = 0; i < model.getRowCount(); i++) {
					if (model.isSelectable(i))
						indices.add(Integer.valueOf(i));
				}
				selectionModel.setSelectedIndices(indices);
			}
		});
		getActionMap().put("clear_selection", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				selectionModel.clearSelection();
			}
		});
		// The navigation actions call cellNavigator, which is only created in setTableModel, so
		// they need a model first; the boolean argument chooses whether the move extends the
		// selection.
		getActionMap().put("move_forwards", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToNextCell();
			}
		});
		getActionMap().put("move_backwards", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToPreviousCell();
			}
		});
		getActionMap().put("move_right", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveRight(false);
			}
		});
		getActionMap().put("move_left", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveLeft(false);
			}
		});
		getActionMap().put("move_all_right", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToRowEnd(false);
			}
		});
		getActionMap().put("move_all_left", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToRowStart(false);
			}
		});
		getActionMap().put("move_up", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveUp(false);
			}
		});
		getActionMap().put("move_all_up", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToColumnTop(false);
			}
		});
		getActionMap().put("move_down", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveDown(false);
			}
		});
		getActionMap().put("move_all_down", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToColumnBottom(false);
			}
		});
		getActionMap().put("select_all_up", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToColumnTop(true);
			}
		});
		getActionMap().put("select_all_down", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToColumnBottom(true);
			}
		});
		getActionMap().put("select_all_left", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToRowStart(true);
			}
		});
		getActionMap().put("select_all_right", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveToRowEnd(true);
			}
		});
		getActionMap().put("select_up", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveUp(true);
			}
		});
		getActionMap().put("select_down", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveDown(true);
			}
		});
		getActionMap().put("select_left", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveLeft(true);
			}
		});
		getActionMap().put("select_right", new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cellNavigator.moveRight(true);
			}
		});
		// This action only repaints; paintComponent then rebuilds the position cache unless a drag
		// is running.
		getActionMap().put("rebuild_cache", new RebuildCacheAction());

	}

	/**
	 * Uses no drop policy and the row and column mappings built from the model.
	 */
	public void setTableModel(final CellModel argModel, AbstractTableRenderer argRenderer) {
	
		setTableModel(argModel, argRenderer, null, new RowIndexMapping(argModel), new ColumnIndexMapping(argModel));

	}

	/**
	 * Order matters here. setModel clears the selection and resets the scroll point before the
	 * renderer, drop policy and converters are stored, and the span calculator, navigator and key
	 * handler are built only after the converters exist. Each call registers the key handler, the
	 * model listener, the resize, drop and scroll handlers and a component listener again.
	 */
	public void setTableModel(final CellModel argModel, AbstractTableRenderer argRenderer,
			DropPolicy argInnerDndHandler, IndexMapping argRowConverter, IndexMapping argColConverter) {
		setModel(argModel);
		renderer = argRenderer;
		dndHandler = argInnerDndHandler;
		rowConverter = argRowConverter;
		colConverter = argColConverter;

		spanCache = new SpanCalculator(this);
		cellNavigator = new KeyNavigator(this);
		keyHandler = new TableKeyHandler(this);
		addKeyListener(keyHandler);

		argModel.addTableModelListener(this);
		resizeListeners.add(new ResizeHandler(this));
		dndListeners.add(new DropRepaintListener(this));
		scrollListeners.add(new ScrollHandler(this));
		// When the component changes size, the current scroll point is applied again so that
		// scrollTo clamps it to the new viewport.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent componentevent) {
				scrollTo(getScrollPoint());
			}
		});

	}

	public SpanCalculator getSpanCache() {
		return spanCache;
	}

	public AbstractTableRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(AbstractTableRenderer newRenderer) {
		renderer = newRenderer;
	}

	public Rectangle getDraggedCellRect() {
		return draggedCellRect;
	}

	public void setDraggedCellRect(Rectangle lastDraggedCellRect) {
		draggedCellRect = lastDraggedCellRect;
	}

	public boolean isLiveColumnDrag() {
		return liveColumnDrag;
	}

	public void setLiveColumnDrag(boolean live) {
		liveColumnDrag = live;
	}

	public boolean isLiveRowDrag() {
		return liveRowDrag;
	}

	public void setLiveRowDrag(boolean live) {
		liveRowDrag = live;
	}

	public void addResizeListener(ResizeListener listener) {
		resizeListeners.add(listener);
	}

	public void removeResizeListener(ResizeListener listener) {
		resizeListeners.remove(listener);
	}

	/**
	 * Listeners are called from the last added to the first; the other fire methods use the same
	 * order.
	 */
	public void fireResizeBegun(ResizeEvent event) {
		int i = resizeListeners.size();
		for (i--; i >= 0; i--)
			resizeListeners.get(i).resizing(event);

	}

	public void fireResizeEnded(ResizeEvent event) {
		int i = resizeListeners.size();
		for (i--; i >= 0; i--)
			resizeListeners.get(i).resized(event);

	}

	public void addDndListener(DropListener listener) {
		dndListeners.add(listener);
	}

	public void removeDndListener(DropListener listener) {
		dndListeners.remove(listener);
	}

	public void fireDropIndicatorUpdated(DropEvent event) {
		int i = dndListeners.size();
		for (i--; i >= 0; i--)
			dndListeners.get(i).dropIndicatorUpdated(event);

	}

	public void fireDropPositionChanged(DropEvent event) {
		int i = dndListeners.size();
		for (i--; i >= 0; i--)
			dndListeners.get(i).dropPositionChanged(event);

	}

	public void addScrollListener(ScrollListener listener) {
		scrollListeners.add(listener);
	}

	public void removeScrollListener(ScrollListener listener) {
		scrollListeners.remove(listener);
	}

	public void fireScrollEvent(ScrollEvent event) {
		int i = scrollListeners.size();
		for (i--; i >= 0; i--)
			scrollListeners.get(i).scrolled(event);

	}

	public EResizeType getResizeType() {
		return mouseHandler.getResizeType();
	}

	public Cell getFocusCell() {
		return selectionModel.getFocus();
	}

	public void setFocusCell(Cell focus) {
		selectionModel.setFocus(focus);
	}

	public void setFocusCell(int row, int col) {
		selectionModel.selectCell(row, col);
	}

	public TableScrollBar getHorizontalScrollBar() {
		return hScroll;
	}

	public TableScrollBar getVerticalScrollBar() {
		return vScroll;
	}

	public int getScrollUnits() {
		return 5;
	}

	public AutoScroller getAutoScrollAction() {
		return autoScrollAction;
	}

	public Timer getAutoScrollTimer() {
		return autoScrollTimer;
	}

	public Point getLastMousePosition() {
		return mousePosition;
	}

	public void setLastMousePosition(Point lastMousePosition) {
		mousePosition = lastMousePosition;
	}

	public Point getMouseCellOffset() {
		return mouseCellOffset;
	}

	public void setMouseCellOffset(Point mouseCellOffset) {
		this.mouseCellOffset = mouseCellOffset;
	}

	@SuppressWarnings("unchecked")
	private void setModel(CellModel argModel) {
		model = argModel;
		selectionModel.clearSelection();
		scrollPoint = new Point();
	}

	public CellModel getModel() {
		return model;
	}

	public boolean isEditing() {
		return editingCell != null;
	}

	 public boolean scrollTo(Point argScrollPoint) {
		return scrollTo(argScrollPoint, true);
	    }

	public Cell getEditingCell() {
		return editingCell;
	}

	public void setEditingCell(Cell cell) {
		editingCell = cell;
	}

	 /**
	  * During a drag with a known source, the allowed maximum grows by the dragged column width or
	  * row height, so positions past the end can be reached. For example, with table width 1000,
	  * viewport width 400 and no drag, x is clamped to 600: a request of 700 becomes 600 and -50
	  * becomes 0.
	  */
	 public boolean scrollTo(Point argScrollPoint, boolean fireScrollEvent) {
	        int scrollExtent = 0;
	        if(isDragging() && dragSourceIndex >= 0) {
	            if(dragOrientation == HORIZONTAL_DRAG)
	                scrollExtent = getModel().getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
	            else
	                scrollExtent = getModel().getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
	        }
	        Point target = new Point(argScrollPoint);
	        if(target == null)
	            target = new Point(0, 0);
	        if(target.x > getTableWidth() - getWidth() + scrollExtent)
	            target.x = getTableWidth() - getWidth() + scrollExtent;
	        if(target.y > getTableHeight() - getHeight() + scrollExtent)
	            target.y = getTableHeight() - getHeight() + scrollExtent;
	        // The lower bound works out to zero on both axes.
	        if(target.x < scrollExtent - scrollExtent)
	            target.x = scrollExtent - scrollExtent;
	        if(target.y < scrollExtent - scrollExtent)
	            target.y = scrollExtent - scrollExtent;
	        // Fixed horizontal scrolling pins x to zero.
	        if(isFixedHorizontalScroll() && target.x > 0)
	            target.x = 0;

	        // An unchanged position returns false without an event. Otherwise the event is built
	        // before scrollPoint is replaced, so it carries the new and old points and which axes
	        // moved.
	        if(scrollPoint.equals(target)) {
	            return false;
	        } else {
	            ScrollEvent scrollEvent = new ScrollEvent(target, scrollPoint, target.x != scrollPoint.x, target.y != scrollPoint.y, this);
	            scrollPoint = target;
	            if(fireScrollEvent)
	                fireScrollEvent(scrollEvent);
	            return true;
	        }
	    }

	/**
	 * Clamps the focus into the current grid first, since rows or columns may have gone, then
	 * reads it again because clampFocus stores a new cell.
	 */
	public void scrollToFocus() {
		Cell focus = getFocusCell();
		if (focus == null)
			return;
		clampFocus();
		focus = getFocusCell();
		scrollToRect(getRawCellBounds(focus.row, focus.col));
	}

	/**
	 * With no rows or no columns the focus is cleared. Otherwise each coordinate is clamped to 0
	 * to size minus 1, so row 12 with 10 visible rows becomes 9 and row -3 becomes 0; the work is
	 * done on a copy that setFocus then stores.
	 */
	private void clampFocus() {
		if(colConverter.getSize()== 0 || rowConverter.getSize() == 0) {
			 selectionModel.setFocus(null);
			return;
		}
		Cell focus = selectionModel.getFocusCopy();
		if(focus.row < 0)
			focus.row = 0;
		else
		if(focus.row >= rowConverter.getSize())
			focus.row = rowConverter.getSize() - 1;
		if(focus.col < 0)
			focus.col = 0;
		else
		if(focus.col >= colConverter.getSize())
			focus.col = colConverter.getSize() - 1;
		selectionModel.setFocus(focus);
	}

	/**
	 * Works in table coordinates, building the visible scrollable window at scrollPoint shifted
	 * past the fixed corner; if rect already fits, only the scrollbars are refreshed. Otherwise
	 * the window moves so the overflowing edge lands AUTO_SCROLL_MARGIN inside. The left and top
	 * checks run last, so an oversize rect ends up aligned at its left or top. Example: window x
	 * 200 and width 500 with rect maxX 900 gives x = 900 - 500 + 20 = 420.
	 */
	public void scrollToRect(Rectangle rect) {
		// A null rect fails this junit assertion with AssertionFailedError.
		Assert.assertNotNull(rect);
		Rectangle scrollRect = new Rectangle(getSize());
		scrollRect.setLocation(scrollPoint);
		Point firstScrollablePointInTable = getFixedAreaCorner();
		scrollRect.translate(firstScrollablePointInTable.x, firstScrollablePointInTable.y);
		scrollRect.width -= firstScrollablePointInTable.x;
		scrollRect.height -= firstScrollablePointInTable.y;
		if (scrollRect.contains(rect)) {
			vScroll.revalidate();
			hScroll.revalidate();
			vScroll.repaint();
			hScroll.repaint();
			return;
		}
		if (rect.getMaxX() > scrollRect.getMaxX())
			scrollRect.x = (int) rect.getMaxX() - scrollRect.width + AUTO_SCROLL_MARGIN;
		if (rect.x < scrollRect.x)
			scrollRect.x = rect.x - AUTO_SCROLL_MARGIN;
		if (rect.getMaxY() > scrollRect.getMaxY())
			scrollRect.y = (int) rect.getMaxY() - scrollRect.height + AUTO_SCROLL_MARGIN;
		if (rect.y < scrollRect.y)
			scrollRect.y = rect.y - AUTO_SCROLL_MARGIN;
		// Removing the fixed-area shift turns the window position back into a scroll offset;
		// scrollTo clamps it and fires the scroll event.
		scrollRect.translate(-firstScrollablePointInTable.x, -firstScrollablePointInTable.y);
		scrollTo(scrollRect.getLocation());
	}

	public Point getScrollPoint() {
		return scrollPoint;
	}

	public void setScrollPoint(Point newScroll) {
		scrollPoint = newScroll;
	}

	/**
	 * Bottom edge of the last view row plus one trailing grid line. With grid thickness 1 and
	 * three 30 px rows, getRowY(2) is 1 + 31 + 31 = 63, so the height is 63 + 30 + 1 = 94; no rows
	 * gives 0.
	 */
	public int getTableHeight() {
		if (rowConverter.getSize() == 0)
			return 0;
		else
			return getRowY(rowConverter.getSize() - 1)
					+ model.getRowHeight(rowConverter.toModelIndex(rowConverter.getSize() - 1)) + renderer.getRowGridThickness();
	}

	/**
	 * Same sum for columns: the left edge of the last view column, its width and one grid line, or
	 * 0 with no columns.
	 */
	public int getTableWidth() {
		if (colConverter.getSize() == 0)
			return 0;
		else
			return getColX(colConverter.getSize() - 1)
					+ model.getColumnWidth(colConverter.toModelIndex(colConverter.getSize() - 1)) + renderer.getColumnGridThickness();
	}

	/**
	 * Cell under the top-left corner of the shape, clamped into the grid, since getRowAt and
	 * getColumnAt can return -1 or the size. On an empty grid the upper clamp gives -1 and the
	 * lower one then 0.
	 */
	public Cell getStartCell(Shape shape) {
		Point start = shape.getBounds().getLocation();
		Cell startViewCell = getCellAt(start);
		if (startViewCell.row > rowConverter.getSize() - 1)
			startViewCell.row = rowConverter.getSize() - 1;
		if (startViewCell.col > colConverter.getSize() - 1)
			startViewCell.col = colConverter.getSize() - 1;
		if (startViewCell.row < 0)
			startViewCell.row = 0;
		if (startViewCell.col < 0)
			startViewCell.col = 0;
		return startViewCell;
	}

	/**
	 * Cell under the bottom-right corner of the shape; it clamps in the opposite order to
	 * getStartCell, so on an empty grid it returns -1.
	 */
	public Cell getEndCell(Shape shape) {
		Point end = new Point((int) shape.getBounds().getMaxX(), (int) shape.getBounds().getMaxY());
		Cell endViewCell = getCellAt(end);
		if (endViewCell.row < 0)
			endViewCell.row = 0;
		if (endViewCell.col < 0)
			endViewCell.col = 0;
		if (endViewCell.row > rowConverter.getSize() - 1)
			endViewCell.row = rowConverter.getSize() - 1;
		if (endViewCell.col > colConverter.getSize() - 1)
			endViewCell.col = colConverter.getSize() - 1;
		return endViewCell;
	}


	public void startEditingAt(final int viewRow, final int viewCol) {
		startEditing(viewRow, viewCol, null);
	}

	/**
	 * Returns quietly when no editor or value provider is set, the table is disabled, the model
	 * refuses the cell, or the provider has no focused value. A missing focused value is added to
	 * a copy of the selected values, so the editor always gets a list containing it and the
	 * provider's list is left as it was.
	 */
	public void startEditing(final int viewRow, final int viewCol, Point optMousePosition) {
		if(cellEditor == null || editorValueProvider == null)
			return;
		if(!isEnabled())
			return;
		if(!model.isCellEditable(rowConverter.toModelIndex(viewRow), colConverter.toModelIndex(viewCol)))
			return;
		setFocusCell(new Cell(viewRow, viewCol));
		int modelRow = rowConverter.toModelIndex(viewRow);
		int modelCol = colConverter.toModelIndex(viewCol);
		Object focussedElementToEditAt = editorValueProvider.getValueAt(modelRow, modelCol);
		List<Object> selectedElementsToEdit = editorValueProvider.getValuesAt(modelRow, modelCol);
		if(focussedElementToEditAt == null)
			return;
		if(!selectedElementsToEdit.contains(focussedElementToEditAt)) {
			selectedElementsToEdit = new ArrayList<Object>(selectedElementsToEdit);
			selectedElementsToEdit.add(focussedElementToEditAt);
		}
		// The editor becomes a child of this table; with the null layout its bounds are set here
		// by hand.
		editorComponent = cellEditor.getEditorComponent(this, focussedElementToEditAt, selectedElementsToEdit, model.getValueAt(modelRow, modelCol), true, modelRow, modelCol);
		add(editorComponent);
		Rectangle cellRect = new Rectangle();
		// Bounds start at the span's origin, move in by the editor's insets and are shifted by the
		// scroll offset. The size is the spanned cell size minus the insets, so a 100 by 30 cell
		// with 2 px insets on each side gives 96 by 26.
		Point cellLocationInTableConsiderSpan = getCellOrigin(viewRow, viewCol, positionCache);
		Insets insetsForCellEditor = cellEditor.getCellInsets(this, viewRow, viewCol);
		cellLocationInTableConsiderSpan.translate(insetsForCellEditor.left, insetsForCellEditor.top);
		cellRect.setLocation(toScrolledPoint(cellLocationInTableConsiderSpan));
		Dimension dimension = getSpanCache().calcCellSize(viewRow, viewCol, positionCache);
		dimension.width -= insetsForCellEditor.left + insetsForCellEditor.right;
		dimension.height -= insetsForCellEditor.top + insetsForCellEditor.bottom;
		cellRect.setSize(dimension);
		editorComponent.setBounds(cellRect);
		editorComponent.setVisible(true);
		editorComponent.requestFocusInWindow();
		// editingCell is set only after the editor is shown, so isEditing turns true at the very
		// end.
		editingCell = new Cell(viewRow, viewCol);
		validate();
	}

	/**
	 * Registered on the editor by setCellEditor; it ends editing and, on stop, writes the value to
	 * the model.
	 */
	class CellEditorAdapter implements CellEditorListener {

		@Override
		public void editingCanceled(ChangeEvent event) {
			editorComponent.setVisible(false);
			editingCell = null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void editingStopped(ChangeEvent event) {
			// Stop events are ignored when nothing is being edited, and a table that is no longer
			// displayable just leaves editing without committing.
			if(editingCell == null)
				return;
			if(!isDisplayable()) {
				editingCell = null;
				return;
			}
			XTableCellEditor cellEditor = (XTableCellEditor)event.getSource();
			editorComponent.setVisible(false);
			// The view row and column of editingCell are converted to model indices at commit time
			// and passed with the editor's focused element, selected elements and value.
			model.commitEdit(cellEditor.getFocusedElement(), cellEditor.getSelectedElements(), cellEditor.getCellEditorValue(), rowConverter.toModelIndex(editingCell.row), colConverter.toModelIndex(editingCell.col));
			editingCell = null;
		}

	}

	private class RebuildCacheAction extends AbstractAction {

		final XTable table;

		private RebuildCacheAction() {
			super();
			table = XTable.this;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			table.repaint();
		}

	}

	/**
	 * Like the other model callbacks, it tells both scrollbars' change handlers that the table
	 * size may have changed, then repaints the whole table.
	 */
	@Override
	public void onCellUpdated(int modelRow, int modelCol) {
		rowConverter.toViewIndex(modelRow);
		colConverter.toViewIndex(modelCol);
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		repaint();
	}

	@Override
	public void onColumnsInserted(int firstModelCol, int lastModelCol) {
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		repaint();
	}

	@Override
	public void onColumnsDeleted(int firstModelCol, int lastModelCol) {
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		repaint();
	}

	@Override
	public void onRowsInserted(int firstModelRow, int lastModelRow) {
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		repaint();
	}

	@Override
	public void onRowsDeleted(int firstModelRow, int lastModelRow) {
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		repaint();
	}

	public boolean isColResizeEverywhere() {
		return colResizeEverywhere;
	}

	public void setColResizeEverywhere(boolean newColResizeEverywhere) {
		colResizeEverywhere = newColResizeEverywhere;
	}

	public boolean isRowResizeEverywhere() {
		return rowResizeEverywhere;
	}

	public void setRowResizeEverywhere(boolean newRowResizeEverywhere) {
		rowResizeEverywhere = newRowResizeEverywhere;
	}
	
    public final XTableMouseController getMouseHandler() {
        return mouseHandler;
    }

	/**
	 * Unlike the structural callbacks, this one also empties insetsCache.
	 */
	@Override
	public void onModelChanged() {
		ChangeEvent event = new ChangeEvent(this);
		hScroll.getScrollModel().fireStateChanged(event);
		vScroll.getScrollModel().fireStateChanged(event);
		insetsCache.clear();
		repaint();
	}

	/**
	 * Marks the cells of a live drag; the normal pass skips them and paintDragFeedback draws them
	 * instead. In COLS or ROWS selection mode every selected column or row counts as dragged,
	 * otherwise only the source index does; a non-live drag highlights nothing.
	 */
	public boolean isHighlighted(int viewRow, int viewCol) {
		if (!dragging)
			return false;
		if (dragOrientation == HORIZONTAL_DRAG) {
			if (!liveColumnDrag)
				return false;
			if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.COLS)
				return selectionModel.isSelected(viewCol);
			else
				return dragSourceIndex == viewCol;
		} else {
			if (!liveRowDrag)
				return false;
			if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS)
				return selectionModel.isSelected(viewRow);
			else
				return dragSourceIndex == viewRow;
		}
	}

	/**
	 * Widens the start cell of the repaint area toward the top-left so that spans beginning
	 * outside the area but reaching into it still get painted. It scans every column of the start
	 * row and every row of the start column and keeps the smallest row and column of any spanning
	 * cell. For example, a start at (5,3) and a spanning cell at row 2 in that row give a start
	 * row of 2.
	 */
	protected Cell getSpanningStartCell(Shape repaintShape) {
		Cell startViewCell = getStartCell(repaintShape);
		int minRow = startViewCell.row;
		int minCol = startViewCell.col;
		final int modelRow = rowConverter.toModelIndex(startViewCell.row);
		final int modelCol = colConverter.toModelIndex(startViewCell.col);
		for (int col = 0; col < colConverter.getSize(); col++) {
			Cell spanningCell = spanCache.findSpanningCell(startViewCell.row, col, modelRow, colConverter.toModelIndex(col), null);
			if (spanningCell != null && spanningCell.row < minRow)
				minRow = spanningCell.row;
		}
		for (int row = 0; row < rowConverter.getSize(); row++) {
			Cell spanningCell = spanCache.findSpanningCell(row, startViewCell.col, rowConverter.toModelIndex(row), modelCol, null);
			if (spanningCell != null && spanningCell.col < minCol)
				minCol = spanningCell.col;
		}
		startViewCell = new Cell(minRow, minCol);
		return startViewCell;
	}

	/**
	 * Same scan along the end row and end column, keeping the largest row and column of any
	 * spanning cell found.
	 */
	protected Cell getSpanningEndCell(Shape repaintShape) {
		Cell endViewCell = getEndCell(repaintShape);
		int maxRow = endViewCell.row;
		int maxCol = endViewCell.col;
		final int modelRow = rowConverter.toModelIndex(endViewCell.row);
		final int modelCol = colConverter.toModelIndex(endViewCell.col);
		for (int col = 0; col < colConverter.getSize(); col++) {
			Cell spanningCell = spanCache.findSpanningCell(endViewCell.row, col, modelRow, colConverter.toModelIndex(col), null);
			if (spanningCell != null && spanningCell.row > maxRow)
				maxRow = spanningCell.row;
		}
		for (int row = 0; row < rowConverter.getSize(); row++) {
			Cell spanningCell = spanCache.findSpanningCell(row, endViewCell.col, rowConverter.toModelIndex(row), modelCol, null);
			if (spanningCell != null && spanningCell.col > maxCol)
				maxCol = spanningCell.col;
		}
		endViewCell = new Cell(maxRow, maxCol);
		return endViewCell;
	}

	/**
	 * Fills the whole component with the grid colour, so the gaps between cells show as grid
	 * lines, then lets the renderer paint the empty rows.
	 */
	protected void paintBackground(Graphics2D g2) {
		g2.setColor(renderer.getGridColor());
		g2.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		renderer.paintEmptyRows(this, g2);
	}

	/**
	 * Hook for subclasses, called after the fixed columns and before the fixed rows are painted.
	 */
	protected void paintOverlay(Graphics2D g2) {
	}

	/**
	 * Runs last in paintComponent, so the fixed corner and the two separator lines lie on top of
	 * everything scrolled beneath them. It fills the corner, paints the corner cells, then draws
	 * one line along the bottom of the fixed rows and one along the right of the fixed columns.
	 */
	protected void paintCells(Graphics graphics, PositionCache posCache) {
		graphics.setColor(renderer.getGridColor());
		Point fixedCorner = getFixedAreaCorner();
		graphics.fillRect(0, 0, fixedCorner.x, fixedCorner.y);
		for (int viewRow = 0; viewRow < model.getFixedRowCount(); viewRow++) {
			for (int viewCol = 0; viewCol < model.getFixedColumnCount(); viewCol++)
				paintCell(graphics, viewRow, viewCol, null, true, posCache);
		}

		graphics.setColor(renderer.getGridColor());
		graphics.fillRect(0, fixedCorner.y - renderer.getRowGridThickness(), getWidth(), renderer
				.getRowGridThickness());
		graphics.fillRect(fixedCorner.x - renderer.getColumnGridThickness(), 0, renderer.getColumnGridThickness(),
				getHeight());
	}

	/**
	 * The paint order sets the stacking: background, scrolled cells clipped to the scrollable
	 * area, fixed columns for the visible rows, the overlay hook, fixed rows for the visible
	 * columns, the floating live-drag row or column, the fixed corner, and last the drop indicator
	 * of a non-live drag.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		paintBackground(g2);
		Rectangle clip = g2.getClipBounds();
		Rectangle scrollingTableRect = getScrollableRect();
		Shape repaintShape = clip.intersection(scrollingTableRect);
		// An empty model gets nothing beyond the background.
		if (model.getRowCount() == 0 || model.getColumnCount() == 0)
			return;
		Cell startViewCell = getSpanningStartCell(repaintShape);
		Cell endViewCell = getSpanningEndCell(repaintShape);
		if (startViewCell.row < 0 || startViewCell.col < 0)
			return;
		Shape oldClip = clip;
		// cell positions shift while dragging, so no position cache is built then
		positionCache = dragging ? null : spanCache.buildPositionCache(0, 0, rowConverter.getSize() - 1, colConverter.getSize() - 1);
		g2.setClip(g2.getClip().getBounds().intersection(scrollingTableRect));
		if (startViewCell.row >= 0 && startViewCell.col >= 0) {
			// Cells are walked from bottom-right to top-left, so lower-index cells are painted
			// last and lie on top where they overlap; highlighted cells are left for the drag
			// feedback.
			for (int actViewCol = endViewCell.col; actViewCol >= startViewCell.col; actViewCol--) {
				for (int actViewRow = endViewCell.row; actViewRow >= startViewCell.row; actViewRow--) {
					if (!isHighlighted(actViewRow, actViewCol))
						paintCell(graphics, actViewRow, actViewCol, null, true, positionCache);
				}
			}
		}
		// Fixed columns are painted with the original clip because they lie outside the scrollable
		// rectangle.
		g2.setClip(oldClip);
		for (int actViewRow = endViewCell.row; actViewRow >= startViewCell.row; actViewRow--) {
			for (int fixedColumn = 0; fixedColumn < model.getFixedColumnCount(); fixedColumn++) {
				if (!isHighlighted(actViewRow, fixedColumn))
					paintCell(graphics, actViewRow, fixedColumn, null, true, positionCache);
			}

		}

		paintOverlay(g2);
		for (int actViewCol = endViewCell.col; actViewCol >= startViewCell.col; actViewCol--) {
			for (int fixedRow = 0; fixedRow < model.getFixedRowCount(); fixedRow++) {
				if (!isHighlighted(fixedRow, actViewCol))
					paintCell(graphics, fixedRow, actViewCol, null, true, positionCache);
			}

		}

		// During a live drag the floating row or column is drawn over the shifted layout, with a
		// bubble showing the count when more than one element is dragged.
		if (dragging && dropIndex >= 0
				&& (dragOrientation == VERTICAL_DRAG && liveRowDrag || dragOrientation == HORIZONTAL_DRAG
						&& liveColumnDrag)) {
			paintDragFeedback(g2, positionCache);
			List<Integer> draggedElements = dndHandler.getDraggedIndices(this);
			if (draggedElements.size() > 1)
				renderer.drawDragBubble(this, g2, dropIndex, mousePosition, "" + draggedElements.size());
		}

		paintCells(g2, positionCache);

		// During a non-live drag only a drop indicator is drawn, and only where the drop policy
		// accepts the drop index.
		if (dragging && dropIndex >= 0
				&& (dragOrientation == VERTICAL_DRAG && !liveRowDrag || dragOrientation == HORIZONTAL_DRAG
						&& !liveColumnDrag) && dndHandler.isValidDropPosition(this, dropIndex, null)) {
			renderer.drawDropIndicator(this, g2, dropIndex);
			List<Integer> draggedElements = dndHandler.getDraggedIndices(this);
			if (draggedElements.size() > 1)
				renderer.drawDragBubble(this, g2, dropIndex, mousePosition, "" + draggedElements.size());
		}
	}

	/**
	 * The dragged row is drawn centred on the mouse y plus the cell offset, so with the mouse at y
	 * 200, offset 0 and a 30 px row its top sits at 185. First a grid-coloured band, one grid line
	 * larger on each side, is filled. The clip leaves out the fixed header rows and, from the
	 * first non-fixed column on, narrows to the scrollable area so scrolled cells do not cover
	 * fixed columns. The column case mirrors this on the other axis.
	 */
	private void paintDragFeedback(Graphics2D g2, PositionCache posCache) {
		Rectangle scrollingTableRect = getScrollableRect();
		Shape oldClip = g2.getClip();
		if (dragOrientation == VERTICAL_DRAG) {
			g2.setClip(0, scrollingTableRect.y, getWidth(), getHeight() - scrollingTableRect.y);
			int dragHeight = model.getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
			int fixedYPos = (mousePosition.y + mouseCellOffset.y) - dragHeight / 2;
			g2.setColor(renderer.getGridColor());
			g2.fillRect(0, fixedYPos - renderer.getRowGridThickness(), getWidth(), dragHeight
					+ renderer.getRowGridThickness() * 2);
			Point location = new Point();
			for (int actViewCol = 0; actViewCol < colConverter.getSize(); actViewCol++) {
				if (actViewCol == model.getFixedColumnCount())
					g2.setClip(scrollingTableRect);
				location = toScrolledPoint(getCellOrigin(dragSourceIndex, actViewCol, posCache));
				location.y = fixedYPos;
				// The location wish and null cache make paintCell draw at the floating position
				// and compute the size live.
				paintCell(g2, dragSourceIndex, actViewCol, location, false, null);
			}

			draggedCellRect.y = fixedYPos - 100;
			draggedCellRect.x = 0;
			draggedCellRect.setSize(getWidth(), 200);
		} else {
			g2.setClip(scrollingTableRect.x, 0, getWidth() - scrollingTableRect.x, getHeight());
			int dragWidth = model.getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
			int fixedXPos = (mousePosition.x + mouseCellOffset.x) - dragWidth / 2;
			g2.setColor(renderer.getGridColor());
			g2.fillRect(fixedXPos - renderer.getColumnGridThickness(), 0, dragWidth
					+ renderer.getColumnGridThickness() * 2, getHeight());
			Point location = new Point();
			for (int actViewRow = 0; actViewRow < rowConverter.getSize(); actViewRow++) {
				if (actViewRow == model.getFixedRowCount())
					g2.setClip(scrollingTableRect);
				location = toScrolledPoint(getCellOrigin(actViewRow, dragSourceIndex, posCache));
				location.x = fixedXPos;
				paintCell(g2, actViewRow, dragSourceIndex, location, false, null);
			}

			draggedCellRect.x = fixedXPos - 100;
			draggedCellRect.y = 0;
			draggedCellRect.setSize(200, getHeight());
		}
		g2.setClip(oldClip);
	}

	/**
	 * Skips cells hidden by a span and cells wholly outside the component. It translates the
	 * graphics to the cell origin with a clip of the cell size, so the renderer paints in local
	 * coordinates, then undoes both. A null locationWish means the span origin after scrolling.
	 */
	private void paintCell(Graphics graphics, int viewRow, int viewCol, Point locationWish,
			boolean highlightEnabled, PositionCache posCache) {
		final int modelRow = rowConverter.toModelIndex(viewRow);
		final int modelCol = colConverter.toModelIndex(viewCol);
		if (isHiddenSpanCell(viewRow, viewCol, modelRow, modelCol, posCache))
			return;
		Point drawLocation;
		if (locationWish != null)
			drawLocation = locationWish;
		else
			drawLocation = toScrolledPoint(getCellOrigin(viewRow, viewCol, posCache));
		if (drawLocation.x - renderer.getColumnGridThickness() > getWidth())
			return;
		if (drawLocation.y - renderer.getRowGridThickness() > getHeight())
			return;
		Dimension cellDimension = spanCache.calcCellSize(viewRow, viewCol, posCache);
		int cellWidth = cellDimension.width;
		int cellHeight = cellDimension.height;
		// A zero-sized cell draws nothing and leaves the graphics untouched.
		if (cellWidth == 0 || cellHeight == 0)
			return;
		if (drawLocation.x + cellWidth + renderer.getColumnGridThickness() < 0)
			return;
		if (drawLocation.y + cellHeight + renderer.getRowGridThickness() < 0)
			return;
		graphics.translate(drawLocation.x, drawLocation.y);
		Shape oldClip = graphics.getClip();
		graphics.setClip(graphics.getClipBounds().createIntersection(
				new Rectangle(0, 0, cellWidth, cellHeight)));
		Object valueFromModel = model.getValueAt(modelRow, modelCol);
		// Because && binds tighter than ||, a cell counts as selected when it is selected itself,
		// or when a cell of its span is selected and no drag is running.
		boolean selected = selectionModel.isCellSelected(viewRow, viewCol)
				|| isSpanSelected(viewRow, viewCol) && !dragging;
		Cell focusCell = getFocusCell();
		boolean hasFocus = focusCell != null && focusCell.row == viewRow && focusCell.col == viewCol;
		renderer.render(this, graphics, valueFromModel, modelRow, modelCol, cellWidth, cellHeight,
				selected, hasFocus);
		graphics.setClip(oldClip);
		graphics.translate(-drawLocation.x, -drawLocation.y);
	}

	/**
	 * A cell with no spanning cell is drawn, and outside drags any covered cell is hidden. During
	 * a drag, a highlighted covered cell is hidden only when its span crosses the drag direction,
	 * such as a horizontal span in a row drag. An unhighlighted covered cell is hidden unless its
	 * spanning cell is highlighted.
	 */
	private boolean isHiddenSpanCell(int viewRow, int viewCol, int modelRow, int modelCol, PositionCache posCache) {
		Cell spanningCell = spanCache.findSpanningCell(viewRow, viewCol, modelRow, modelCol, posCache);
		if (spanningCell == null)
			return false;
		if (!dragging)
			return true;
		if (isHighlighted(viewRow, viewCol)) {
			Insets spanCounts = spanCache.getSpans(spanningCell.row, spanningCell.col);
			boolean spansHorizontally = spanCounts.left + spanCounts.right > 0;
			boolean spansVertically = spanCounts.top + spanCounts.bottom > 0;
			if (dragOrientation == VERTICAL_DRAG && spansHorizontally)
				return true;
			if (dragOrientation == HORIZONTAL_DRAG && spansVertically)
				return true;
		} else
		if (!isHighlighted(spanningCell.row, spanningCell.col))
			return true;
		return false;
	}

	/**
	 * Scans the span's columns in this row, then its rows in this column, for any selected cell.
	 * Span counts of left 1 and right 2 at column 5, for example, check columns 4 to 7 of this
	 * row.
	 */
	public boolean isSpanSelected(int viewRow, int viewCol) {
		Insets spanCounts = spanCache.getSpans(viewRow, viewCol);
		if(spanCounts.left + spanCounts.right > 0) {
			for(int col = viewCol - spanCounts.left; col <= viewCol + spanCounts.right; col++) {
				if(selectionModel.isCellSelected(viewRow, col))
					return true;
			}

		}
		if(spanCounts.top + spanCounts.bottom > 0) {
			for(int row = viewRow - spanCounts.top; row <= viewRow + spanCounts.bottom; row++) {
				if(selectionModel.isCellSelected(row, viewCol))
					return true;
			}

		}
		return false;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean newDragging) {
		dragging = newDragging;
	}

	public int getDragOrientation() {
		return dragOrientation;
	}

	public void setDragOrientation(int newDragOrientation) {
		dragOrientation = newDragOrientation;
	}

	public int getDropIndex() {
		return dropIndex;
	}

	public void setDropIndex(int newDropIndex) {
		dropIndex = newDropIndex;
	}

	public int getDragSourceIndex() {
		return dragSourceIndex;
	}

	public void setDragSourceIndex(int newDragSourceIndex) {
		dragSourceIndex = newDragSourceIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#isOptimizedDrawingEnabled()
	 */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		// Tells Swing that the children do not overlap, so it can paint them without checking
		// siblings.
		return true;
	}

	public Orientation getSpanPreference() {
		return spanPreference;
	}

	public void setSpanPreference(Orientation newSpanPreference) {
		spanPreference = newSpanPreference;
	}

	/**
	 * Top edge in unscrolled table pixels: one grid line, then each earlier row's height plus a
	 * grid line. Negative indices and ones past the size give -1, while the size itself gives the
	 * edge below the last row. In a live row drag, rows from dropIndex up to the source move down
	 * by the source height plus a line, and rows between the source and dropIndex move up; with
	 * source 5 and drop 2, rows 2 to 4 move down.
	 */
	public int getRowY(int viewRow) {
		if (viewRow < 0)
			return -1;
		if (viewRow > rowConverter.getSize())
			return -1;
		if (viewRow == 0)
			return renderer.getRowGridThickness();
		int sum = renderer.getRowGridThickness();
		for (int i = 0; i < viewRow; i++) {
			sum += model.getRowHeight(rowConverter.toModelIndex(i));
			sum += renderer.getRowGridThickness();
		}

		if (dragging && dragOrientation == VERTICAL_DRAG && dropIndex >= 0 && liveRowDrag) {
			if (dropIndex <= viewRow && dragSourceIndex > viewRow) {
				sum += model.getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
				sum += renderer.getRowGridThickness();
			}
			if (dropIndex > viewRow && dragSourceIndex < viewRow) {
				sum -= model.getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
				sum -= renderer.getRowGridThickness();
			}

		}
		return sum;
	}

	/**
	 * Same sum for columns, including the live column-drag gap; unlike getRowY it has no separate
	 * path for index 0.
	 */
	public int getColX(int viewCol) {
		if (viewCol < 0)
			return -1;
		if (viewCol > colConverter.getSize())
			return -1;
		int sum = renderer.getColumnGridThickness();
		for (int i = 0; i < viewCol; i++) {
			sum += model.getColumnWidth(colConverter.toModelIndex(i));
			sum += renderer.getColumnGridThickness();
		}

		if (dragging && dragOrientation == HORIZONTAL_DRAG && dropIndex >= 0 && liveColumnDrag) {
			if (dropIndex <= viewCol && dragSourceIndex > viewCol) {
				sum += model.getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
				sum += renderer.getColumnGridThickness();
			}
			if (dropIndex > viewCol && dragSourceIndex < viewCol) {
				sum -= model.getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
				sum -= renderer.getColumnGridThickness();
			}
		}
		return sum;
	}

	/**
	 * Scrolled on-screen location of the cell's own top-left, ignoring spans.
	 */
	public Point getCellLocation(int viewRow, int viewCol) {
		return toScrolledPoint(new Point(getColX(viewCol), getRowY(viewRow)));
	}

	public Point getRawCellLocation(int viewRow, int viewCol) {
		return new Point(getColX(viewCol), getRowY(viewRow));
	}

	/**
	 * Top-left of the span containing the cell, since the left and top span counts move the index
	 * back to the span's first column and row. Without a cache the position is summed live. With
	 * one it is read from the cached offsets, falling back to live span counts when the cached top
	 * count would point above row 0.
	 */
	public Point getCellOrigin(int viewRow, int viewCol, PositionCache posCache) {
		Insets spans = posCache != null ? posCache.spans[viewRow][viewCol] : spanCache.getSpans(
				viewRow, viewCol);
		if (posCache == null)
			return new Point(getColX(viewCol - spans.left), getRowY(viewRow - spans.top));
		if(viewRow - spans.top < 0)
			spans = spanCache.getSpans(viewRow, viewCol);
		return new Point(posCache.colOffsets[viewCol - spans.left],
				posCache.rowOffsets[viewRow - spans.top]);
	}

	/**
	 * Screen bounds of just this cell, without spans, or null for indices outside the model's row
	 * and column counts.
	 */
	public Rectangle getCellBounds(int viewRow, int viewCol) {
		if (viewRow < 0 || viewCol < 0 || viewRow >= model.getRowCount() || viewCol >= model.getColumnCount())
			return null;
		Rectangle tableRect = getRawCellBounds(viewRow, viewCol);
		tableRect.setLocation(toScrolledPoint(tableRect.getLocation()));
		return tableRect;
	}

	/**
	 * Union of the row's first and last cells; null when the row is out of range or the model has
	 * no columns.
	 */
	public Rectangle getRowBounds(int row) {
		Rectangle firstCell = getCellBounds(row, 0);
		Rectangle lastCell = getCellBounds(row, model.getColumnCount() - 1);
		if (firstCell == null || lastCell == null)
			return null;
		else
			return new Rectangle(firstCell.x, firstCell.y, (int) lastCell.getMaxX() - firstCell.x,
					(int) lastCell.getMaxY() - firstCell.y);
	}

	/**
	 * Unscrolled bounds sized from this cell's own width and height; negative indices fail a junit
	 * assertion.
	 */
	public Rectangle getRawCellBounds(int viewRow, int viewCol) {
		Assert.assertTrue(viewRow >= 0 && viewCol >= 0);
		Point location = getRawCellLocation(viewRow, viewCol);
		return new Rectangle(location.x, location.y, model.getColumnWidth(colConverter.toModelIndex(viewCol)),
				model.getRowHeight(rowConverter.toModelIndex(viewRow)));
	}

	/**
	 * Hit-tests in unscrolled coordinates by adding each row's leading grid share, height and
	 * trailing share until the running sum passes y; the last row also takes a final leading
	 * share. It returns -1 above the table and the row count below it. With leading 0, trailing 1
	 * and 30 px rows the boundaries fall at 32, 63 and 94, so y 40 is row 1.
	 */
	public int getRowAt(Point argP) {
		int sum = renderer.getRowGridTrailing();
		Point unscrolled = toUnscrolledPoint(argP);
		if (unscrolled.y < 0)
			return -1;
		for (int actViewRow = 0; actViewRow < rowConverter.getSize(); actViewRow++) {
			sum += renderer.getRowGridLeading();
			sum += model.getRowHeight(rowConverter.toModelIndex(actViewRow));
			sum += renderer.getRowGridTrailing();
			if (actViewRow == rowConverter.getSize() - 1)
				sum += renderer.getRowGridLeading();
			if (unscrolled.y < sum)
				return actViewRow;
		}

		return rowConverter.getSize();
	}

	/**
	 * Hit-test matching the live row-drag layout: the row before dropIndex grows by the dragged
	 * row's size, standing for the gap, and the source row shrinks by it. Without live row
	 * dragging it is plain getRowAt.
	 */
	public int getRowAtDragged(Point argP) {
		if (!liveRowDrag)
			return getRowAt(argP);
		int sum = renderer.getRowGridTrailing();
		Point unscrolled = toUnscrolledPoint(argP);
		if (unscrolled.y < 0)
			return -1;
		for (int actViewRow = 0; actViewRow < rowConverter.getSize(); actViewRow++) {
			sum += renderer.getRowGridLeading();
			sum += model.getRowHeight(rowConverter.toModelIndex(actViewRow));
			sum += renderer.getRowGridTrailing();
			if (dropIndex >= 0 && dragOrientation == VERTICAL_DRAG && actViewRow == dropIndex - 1) {
				sum += renderer.getRowGridLeading();
				sum += model.getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
				sum += renderer.getRowGridTrailing();
			}
			if (dropIndex >= 0 && dragOrientation == VERTICAL_DRAG && actViewRow == dragSourceIndex) {
				sum -= renderer.getRowGridLeading();
				sum -= model.getRowHeight(rowConverter.toModelIndex(dragSourceIndex));
				sum -= renderer.getRowGridTrailing();
			}
			if (actViewRow == rowConverter.getSize() - 1)
				sum += renderer.getRowGridTrailing();
			if (unscrolled.y < sum)
				return actViewRow;
		}

		return model.getRowCount();
	}

	/**
	 * Same hit-test along x, returning -1 left of the table and the column count past its right
	 * edge.
	 */
	public int getColumnAt(Point argP) {
		Point unscrolled = toUnscrolledPoint(argP);
		int sum = renderer.getColumnGridTrailing();
		if (unscrolled.x < 0)
			return -1;
		for (int actViewCol = 0; actViewCol < colConverter.getSize(); actViewCol++) {
			sum += renderer.getColumnGridLeading();
			sum += model.getColumnWidth(colConverter.toModelIndex(actViewCol));
			sum += renderer.getColumnGridTrailing();
			if (actViewCol == colConverter.getSize() - 1)
				sum += renderer.getColumnGridLeading();
			if (unscrolled.x < sum)
				return actViewCol;
		}

		return colConverter.getSize();
	}

	/**
	 * Column counterpart of getRowAtDragged, used for live column drags.
	 */
	public int getColumnAtDragged(Point argP) {
		if (!liveColumnDrag)
			return getColumnAt(argP);
		int sum = renderer.getColumnGridLeading();
		Point unscrolled = toUnscrolledPoint(argP);
		if (unscrolled.x < 0)
			return -1;
		for (int actViewCol = 0; actViewCol < model.getColumnCount(); actViewCol++) {
			sum += renderer.getColumnGridLeading();
			sum += model.getColumnWidth(colConverter.toModelIndex(actViewCol));
			sum += renderer.getColumnGridTrailing();
			if (dropIndex >= 0 && dragOrientation == HORIZONTAL_DRAG && actViewCol == dropIndex - 1) {
				sum += renderer.getColumnGridLeading();
				sum += model.getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
				sum += renderer.getColumnGridTrailing();
			}
			if (dropIndex >= 0 && dragOrientation == HORIZONTAL_DRAG && actViewCol == dragSourceIndex) {
				sum -= renderer.getColumnGridLeading();
				sum -= model.getColumnWidth(colConverter.toModelIndex(dragSourceIndex));
				sum -= renderer.getColumnGridTrailing();
			}
			if (actViewCol == colConverter.getSize() - 1)
				sum += renderer.getColumnGridTrailing();
			if (unscrolled.x < sum)
				return actViewCol;
		}

		return colConverter.getSize();
	}

	public Cell getCellAt(Point point) {
		return new Cell(getRowAt(point), getColumnAt(point));
	}

	/**
	 * Maps a point to the spanning cell under it, so a click on a covered part acts on that cell;
	 * points past the last row or column return the raw cell unchanged.
	 */
	public Cell getSpanningCellAt(Point point) {
		Cell clickCell = getCellAt(point);
		if(clickCell.col >= colConverter.getSize() || clickCell.row >= rowConverter.getSize()) {
			return clickCell;
		} else {
			int modelRow = rowConverter.toModelIndex(clickCell.row);
			int modelCol = colConverter.toModelIndex(clickCell.col);
			Cell spanningCell = spanCache.findSpanningCell(clickCell.row, clickCell.col, modelRow, modelCol, null);
			if(spanningCell == null) {
				return clickCell;
			} else {
				return spanningCell;
			}
		}
	}

	/**
	 * Bottom-right of the fixed header area in unscrolled pixels, including the grid line after
	 * it; an axis stays 0 when there are no fixed rows or columns on it.
	 */
	public Point getFixedAreaCorner() {
		Point point = new Point();
		int lastFixedRow = model.getFixedRowCount() - 1;
		int lastFixedCol = model.getFixedColumnCount() - 1;
		if (lastFixedCol >= 0)
			point.x += getColX(lastFixedCol) + model.getColumnWidth(colConverter.toModelIndex(lastFixedCol))
					+ renderer.getColumnGridThickness();
		if (lastFixedRow >= 0)
			point.y += getRowY(lastFixedRow) + model.getRowHeight(rowConverter.toModelIndex(lastFixedRow))
					+ renderer.getRowGridThickness();
		return point;
	}

	/**
	 * Component rectangle minus the fixed area, starting at the fixed corner and shrunk by it.
	 */
	public Rectangle getScrollableRect() {
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
		Point lowerRightPointOfFixedArea = getFixedAreaCorner();
		rect.setLocation(lowerRightPointOfFixedArea);
		rect.width -= lowerRightPointOfFixedArea.x;
		rect.height -= lowerRightPointOfFixedArea.y;
		return rect;
	}

	/**
	 * Shifts each axis by the scroll offset only when the point lies at or past the first
	 * non-fixed row or column, so fixed headers stay put. With fixed columns ending at x 101 and
	 * scroll x 50, x 300 becomes 250 while x 40 stays 40.
	 */
	public Point toScrolledPoint(Point p) {
		Point firstScrollableCell = getRawCellLocation(model.getFixedRowCount(), model.getFixedColumnCount());
		Point newPoint = new Point(p);
		newPoint.translate(p.x >= firstScrollableCell.x ? -scrollPoint.x : 0, p.y >= firstScrollableCell.y ? -scrollPoint.y : 0);
		return newPoint;
	}

	/**
	 * Inverse mapping; the test is made against the given point, so a screen point in the fixed
	 * area is left as it is.
	 */
	public Point toUnscrolledPoint(Point p) {
		Point newPoint = new Point(p);
		Point firstScrollableCell = getRawCellLocation(model.getFixedRowCount(), model.getFixedColumnCount());
		newPoint.translate(p.x >= firstScrollableCell.x ? scrollPoint.x : 0, p.y >= firstScrollableCell.y ? scrollPoint.y : 0);
		return newPoint;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public TableKeyHandler getKeyHandler() {
		return keyHandler;
	}

	/**
	 * Repaints only when the value actually changes.
	 */
	public void setExtendLastColumn(boolean newExtendLastColumn) {
		if (extendLastColumn != newExtendLastColumn) {
			extendLastColumn = newExtendLastColumn;
			repaint();
		}
	}

	public boolean isExtendLastColumn() {
		return extendLastColumn;
	}

	public void setFlipMouseWheel(boolean flipMouseWheelScrollDirections) {
		flipMouseWheel = flipMouseWheelScrollDirections;
	}

	public boolean isFlipMouseWheel() {
		return flipMouseWheel;
	}

	/**
	 * Clears the drag state and the source and drop indices, stops auto-scrolling and brings the
	 * focus back into view; it repaints even when no drag was running.
	 */
	public void cancelDragging() {
		if (isDragging()) {
			setDragging(false);
			setDragSourceIndex(-1);
			setDropIndex(-1);
			getAutoScrollTimer().stop();
			scrollToFocus();
		}
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event
	 * .ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Any selection change repaints the whole table.
		repaint();
	}

	public int getMouseViewRow() {
		return mouseHandler.getMouseViewRow();
	}

	public int getMouseViewCol() {
		return mouseHandler.getMouseViewCol();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Preferred size is the full extent of all rows and columns.
		return new Dimension(getTableWidth(), getTableHeight());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		// Fixed horizontal scrolling reports zero. Otherwise each axis asks for the full table
		// extent only while its scrollbar is active.
		if (isFixedHorizontalScroll())
			return new Dimension(0, 0);
		else
			return new Dimension(getHorizontalScrollBar().isVisible() ? getTableWidth() : 0, getVerticalScrollBar()
					.isVisible() ? getTableHeight() : 0);
	}

	public boolean isValidCell(Cell cell) {
		// Bounds are the converters' view sizes, not the model's counts.
		return cell.row >= 0
				&& cell.col >= 0
				&& cell.row < rowConverter.getSize()
				&& cell.col < colConverter.getSize();
	}

	public boolean isMouseWheelScrollingEnabled() {
		return mouseWheelScrollingEnabled;
	}

	public void setMouseWheelScrollingEnabled(boolean newMouseWheelScrollingEnabled) {
		mouseWheelScrollingEnabled = newMouseWheelScrollingEnabled;
	}

	public Cursor getTableCursor() {
		return Cursor.getDefaultCursor();
	}

	public void selectIndices(List<Integer> indices) {
		// Non-adjusting selection of the given indices.
		setSelectedIndices(indices, false);
	}

	public void setSelectedIndices(List<Integer> indices, boolean isAdjusting) {
		selectionModel.setSelectedIndicesAdjusting(indices, isAdjusting);
	}

	public void scrollToIndices(List<Integer> indices) {
		// An empty list does nothing; ROWS selection mode scrolls rows and every other mode
		// scrolls columns.
		if (indices.isEmpty())
			return;
		if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS)
			scrollToRows(indices);
		else
			scrollToColumns(indices);
	}

	/**
	 * Drops negative indices from a copy and sorts it, then scrolls to a rectangle from the top of
	 * the first row to the bottom of the last, keeping the scrollable rectangle's x and width; with
	 * no index left it does nothing.
	 */
	public void scrollToRows(List<Integer> rowsArg) {
		if(rowsArg == null)
			return;
		List<Integer> rows = new ArrayList<Integer>(rowsArg);
		rows.removeIf(row -> row < 0);
		if (rows.isEmpty())
			return;
		Collections.sort(rows);
		Rectangle firstRect = getRawCellBounds(rows.get(0), 0);
		Rectangle lastRect = getRawCellBounds(rows.get(rows.size() - 1), 0);
		Rectangle rect = getScrollableRect();
		rect.y = firstRect.y;
		rect.height = (int) lastRect.getBounds().getMaxY() - rect.y;
		scrollToRect(rect);
	}

	/**
	 * Column counterpart of scrollToRows; here negative indices are removed from the given list
	 * itself before it is copied and sorted.
	 */
	public void scrollToColumns(List<Integer> colsArg) {
		if(colsArg == null || colsArg.isEmpty())
			return;
		colsArg.removeIf(col -> col < 0);
		List<Integer> cols = new ArrayList<Integer>(colsArg);
		if (cols.isEmpty())
			return;
		Collections.sort(cols);
		Rectangle firstRect = getRawCellBounds(0, cols.get(0));
		Rectangle lastRect = getRawCellBounds(0, cols.get(cols.size() - 1));
		Rectangle rect = getScrollableRect();
		rect.x = firstRect.x;
		rect.width = (int) lastRect.getBounds().getMaxX() - rect.x;
		scrollToRect(rect);
	}

	public boolean isFixedHorizontalScroll() {
		return fixedHorizontalScroll;
	}

	/**
	 * Also makes the horizontal scrollbar inactive and fixed when set, and the reverse when
	 * cleared; scrollTo then pins x to 0.
	 */
	public void setFixedHorizontalScroll(boolean newFixedHorizontalScroll) {
		fixedHorizontalScroll = newFixedHorizontalScroll;
		getHorizontalScrollBar().setVisible(!newFixedHorizontalScroll);
		getHorizontalScrollBar().setForceHidden(newFixedHorizontalScroll);
	}

}
