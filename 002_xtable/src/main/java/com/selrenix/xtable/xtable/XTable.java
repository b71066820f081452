/*
 * A Swing grid component that draws cells from a GridModel through a CellRenderer. Two IndexMaps
 * translate view rows and columns to model rows and columns. A fixed header block sits at the top
 * left, and the rest of the grid is shifted by scrollPoint. setModelAndRenderer must run before
 * painting, hit-testing or keyboard navigation, because it installs the renderer, the index maps,
 * the SpanCalculator, the FocusNavigator and the default resize, drop and scroll listeners. During
 * a live row or column drag, the position, hit-test and scroll-clamping methods all shift cells so
 * the dragged element appears at dropIndex. Model events rebuild or mark the CellCache, notify
 * both header range models and repaint.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.CellCoord;
import com.selrenix.tools.gui.cursor.CursorProvider;
import com.selrenix.xtable.xtable.dnd.DragMotionHandler;
import com.selrenix.xtable.xtable.dnd.DropEvent;
import com.selrenix.xtable.xtable.dnd.DropListener;
import com.selrenix.xtable.xtable.dnd.DropLocationCalculator;
import com.selrenix.xtable.xtable.dnd.DropPolicy;
import com.selrenix.xtable.xtable.dnd.DropRepaintListener;
import com.selrenix.xtable.xtable.editor.XTableCellEditor;
import com.selrenix.xtable.xtable.indexmap.ColumnIndexMap;
import com.selrenix.xtable.xtable.indexmap.IndexMap;
import com.selrenix.xtable.xtable.indexmap.RowIndexMap;
import com.selrenix.xtable.xtable.model.GridListener;
import com.selrenix.xtable.xtable.model.GridModel;
import com.selrenix.xtable.xtable.navigation.FocusNavigator;
import com.selrenix.xtable.xtable.renderer.CellRenderer;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeHandler;
import com.selrenix.xtable.xtable.resize.ResizeListener;
import com.selrenix.xtable.xtable.scroll.ScrollEvent;
import com.selrenix.xtable.xtable.scroll.ScrollHandler;
import com.selrenix.xtable.xtable.scroll.ScrollListener;
import com.selrenix.xtable.xtable.search.TypeAheadSearch;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import junit.framework.Assert;

/**
 * Registers itself with the model as a GridListener to learn about cell and structure changes, and
 * handles ListSelectionEvents by repainting. getTableCursor supplies the CursorProvider cursor.
 */
public class XTable extends JComponent implements CursorProvider, GridListener, ListSelectionListener {

    /**
     * Axis constants used both for the headers and for dragOrientation. In the drag code ROW_AXIS
     * marks a column drag, because the column moves along a row, and COLUMN_AXIS marks a row drag.
     */
    public static final int ROW_AXIS = 0;
    public static final int COLUMN_AXIS = 1;

    public enum Orientation {HORIZONTAL, VERTICAL}

    public static final Object LOCK = new Object();
    /**
     * Manages cell selection within the table
     */
    public final SelectionModel selectionModel = new SelectionModel(this);
    /**
     * Pixel distance returned by getDragThreshold.
     */
    public static final int DRAG_THRESHOLD = 5;
    public static final int ROW_HEIGHT = 60;
    public static final int CELL_PADDING = 8;
    public static final int COLUMN_WIDTH = 30;
    public static final int HEADER_PADDING = 6;
    public static final int MAX_SCROLL_STEP = 300;
    /**
     * Margin kept around a rectangle that is scrolled into view
     */
    public static final int SCROLL_MARGIN = 20;
    /**
     * Gates all drag-dependent behaviour: shifted row and column positions, the drag preview,
     * isCellHighlighted, span handling in isCellCovered, and the choice of a null posCache during
     * painting.
     */
    private boolean dragging = false;
    /**
     * Target index where dragged element will be dropped (view index)
     */
    protected int dropIndex = -1;
    /**
     * Original index of dragged element before drag operation
     */
    protected int dragSourceIndex = -1;
    /**
     * Orientation of current drag operation
     */
    protected int dragOrientation;
    /**
     * Last known mouse position during drag operations
     */
    protected Point lastMousePosition = new Point();
    /**
     * Offset between mouse cursor and top-left corner of dragged cell
     */
    protected Point mouseCellOffset = new Point();
    /**
     * Assigned only through setModel, which also resets the selection, the scroll point and the
     * cell cache.
     */
    protected GridModel model;
    /**
     * Cache for cell rendering data to improve performance
     */
    CellCache cache;
    /**
     * Maps between view column indices and model column indices
     */
    public IndexMap colConverter; // view to model
    /**
     * Maps between view row indices and model row indices
     */
    public IndexMap rowConverter; // view to model
    /**
     * Preference for spanning cells (horizontal vs vertical)
     */
    private Orientation spanPreference = Orientation.HORIZONTAL;
    /**
     * The distance the table has been scrolled in pixels
     */
    protected Point scrollPoint = new Point(0, 0);
    /**
     * Renderer used to visually draw table cells and UI elements
     */
    private CellRenderer renderer;
    /**
     * Focus listener of the table
     */
    private FocusSelectionListener focusHandler = new FocusSelectionListener(this);
    /**
     * Handler that processes mouse interactions with the table
     */
    protected final MouseHandler mouseHandler = new MouseHandler(this);
    /**
     * Whether mouse wheel scrolling is enabled
     */
    private boolean mouseWheelScrolling = true;
    /**
     * The constructor sets this to a new DropLocationCalculator, so it is non-null unless a caller
     * later replaces it with null.
     */
    private DropLocationCalculator dndCalculator;


    /**
     * Every call attaches another CellEditorHandler to the given editor. That handler hides the
     * editor and, on stop, writes the value back into the model. The argument must be non-null
     * because a listener is added to it at once.
     */
    public void setCellEditor(XTableCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        this.cellEditor.addCellEditorListener(new CellEditorHandler());
    }

    public XTableCellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * The DropPolicy that paintComponent asks for the dragged indices and for canDropAt while a
     * drag with a drop index is running. It is also set by setModelAndRenderer.
     */
    public DropPolicy getInnerDndHandler() {
        return innerDndHandler;
    }

    public void setInnerDndHandler(DropPolicy dndHandler) {
        this.innerDndHandler = dndHandler;
    }

    public DropLocationCalculator getDndCalculator() {
        return dndCalculator;
    }

    public void setDndCalculator(DropLocationCalculator dndCalculator) {
        this.dndCalculator = dndCalculator;
    }

    /**
     * Null layout lets startEditing place the editor child with explicit bounds. Focus traversal
     * keys are disabled so Tab and Shift+Tab reach the input map as move_forwards and
     * move_backwards instead of moving focus out. The installed actions use model, selectionModel
     * and moveHandler. moveHandler is only created in setModelAndRenderer, so that must be called
     * before these keys are used.
     */
    public XTable() {
        setLayout(null);
        setOpaque(true);
        setFocusable(true);
        setDoubleBuffered(true);
        setFocusCycleRoot(true);
        setFocusTraversalKeysEnabled(false);
        addFocusListener(focusHandler);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
        addScrollListener(new DragMotionHandler(this));
        setDndCalculator(new DropLocationCalculator());

        // Escape only does something while a drag runs. It then cancels the drag and consumes the
        // event so no other key listener sees it.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    if (XTable.this.isDragging()) {
                        cancelDrag();
                        e.consume();
                        return;
                    }
                }
            }
        });
        // install keys
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all");
        // The menu shortcut key (Ctrl or Cmd, depending on the platform) plus A selects all, and
        // adding Alt clears the selection. The arrow bindings below use
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so they also fire while a child such as the editor
        // has focus. A plain arrow moves the focus, the menu shortcut jumps to the first or last
        // row or column, Shift passes true to extend the selection, and Shift plus the menu
        // shortcut extends it to the edge.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_DOWN_MASK), "clear_selection");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "move_right");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "move_all_right");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_right");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK), "select_right");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "move_left");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "move_all_left");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_left");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), "select_left");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "move_up");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "move_all_up");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), "select_up");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_up");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "move_down");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "move_all_down");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), "select_down");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "select_all_down");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "move_forwards");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "move_backwards");
        // install actions
        getActionMap().put("select_all", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Collects every model row index from 0 to getRowCount() - 1 that the model
                // reports as selectable. The indices are model indices, not converted through
                // rowConverter, and they replace the whole selection.
                List<Integer> indices = new ArrayList<>();
                for (int i = 0; i < XTable.this.model.getRowCount(); i++) {
                    if (XTable.this.model.isRowSelectable(i)) {
                        indices.add(i);
                    }
                }
                XTable.this.selectionModel.setSelectedIndices(indices);
            }
        });
        getActionMap().put("clear_selection", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.selectionModel.clearSelection();
            }
        });
        getActionMap().put("move_forwards", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Tab moves the focus to the next cell and Shift+Tab to the previous one, in
                // whatever order FocusNavigator defines.
                XTable.this.moveHandler.focusNext();
            }
        });
        getActionMap().put("move_backwards", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusPrevious();
            }
        });
        // The non-shift movement actions all pass false, so they move the focus without extending
        // the selection.
        getActionMap().put("move_right", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusRight(false);
            }
        });
        getActionMap().put("move_left", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLeft(false);
            }
        });
        getActionMap().put("move_all_right", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLastColumn(false);
            }
        });
        getActionMap().put("move_all_left", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusFirstColumn(false);
            }
        });
        getActionMap().put("move_up", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusUp(false);
            }
        });
        getActionMap().put("move_all_up", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusFirstRow(false);
            }
        });
        getActionMap().put("move_down", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusDown(false);
            }
        });
        getActionMap().put("move_all_down", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLastRow(false);
            }
        });

        // The shifted variants pass true to the same FocusNavigator methods that the plain
        // movement actions use.
        getActionMap().put("select_all_up", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusFirstRow(true);
            }
        });
        getActionMap().put("select_all_down", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLastRow(true);
            }
        });
        getActionMap().put("select_all_left", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusFirstColumn(true);
            }
        });
        getActionMap().put("select_all_right", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLastColumn(true);
            }
        });
        getActionMap().put("select_up", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusUp(true);
            }
        });
        getActionMap().put("select_down", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusDown(true);
            }
        });
        getActionMap().put("select_left", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusLeft(true);
            }
        });
        getActionMap().put("select_right", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XTable.this.moveHandler.focusRight(true);
            }
        });
        // Bound by name in the action map only, with no keystroke in this constructor. Invoking it
        // rebuilds the cell cache and repaints.
        getActionMap().put("rebuild_cache", new XTable.RebuildCacheAction());
    }

    /**
     * Sets model and renderer using default row and column index maps.
     *
     * @param gridModel    GridModel
     * @param gridRenderer CellRenderer
     */
    public void setModelAndRenderer(GridModel gridModel, CellRenderer gridRenderer) {
        // Builds default index maps from the model and passes null as the drop policy.
        setModelAndRenderer(gridModel, gridRenderer, null, new RowIndexMap(gridModel), new ColumnIndexMap(gridModel));
    }

    /**
     * @param gridModel    GridModel
     * @param gridRenderer CellRenderer
     * @param innerHandler DropPolicy
     * @param rowMap       IndexMap
     * @param colMap       IndexMap
     */
    public void setModelAndRenderer(GridModel gridModel, CellRenderer gridRenderer, DropPolicy innerHandler, IndexMap rowMap, IndexMap colMap) {
        // setModel runs first so the selection, the scroll point and the cache are reset before
        // the new index maps are stored. SpanCalculator, FocusNavigator and TypeAheadSearch are
        // built afterwards because they take this table and read its converters. Each call adds
        // another key listener, model listener, ResizeHandler, DropRepaintListener, ScrollHandler
        // and component listener, so calling it again accumulates handlers.
        setModel(gridModel);
        renderer = gridRenderer;
        innerDndHandler = innerHandler;
        rowConverter = rowMap;
        colConverter = colMap;
        spanCache = new SpanCalculator(this);
        moveHandler = new FocusNavigator(this);
        keyHandler = new TypeAheadSearch(this);
        addKeyListener(keyHandler);
        // Subscribing here is what makes onCellUpdated, the insert and delete callbacks and
        // onChanged fire for this table.
        gridModel.addListener(this);
        resizeListeners.add(new ResizeHandler(this));
        dropListeners.add(new DropRepaintListener(this));
        scrollListeners.add(new ScrollHandler(this));


        // Re-apply the current scroll point when the component is resized so it stays within bounds.

        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // Passing the current point back through scrollToPoint re-clamps it against the
                // new width and height. For example, after the component grows, a scroll point
                // that now lies past the content is pulled back and a scroll event is fired.
                scrollToPoint(getScrollPoint());

            }
        });
    }

    /**
     * Returns null until setModelAndRenderer has created the SpanCalculator.
     */
    public SpanCalculator getSpanCache() {
        return spanCache;
    }

    public CellRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * @return Rectangle
     */
    public Rectangle getLastDraggedCellRect() {
        // While a live drag is painted, paintDragPreview rewrites this rectangle to a 200 pixel
        // band centred on the dragged row or column.
        return lastDraggedCellRect;
    }

    public void setLastDraggedCellRect(Rectangle lastDraggedCellRect) {
        this.lastDraggedCellRect = lastDraggedCellRect;
    }

    /**
     * @return true, if columns are automatically relocated
     */
    public boolean isLiveColumnDrag() {
        // Defaults to true, so columns move live unless this is switched off. When false, a drop
        // line is painted instead.
        return liveColumnDrag;
    }

    /**
     * @param live if true, columns will be relocated during drag operation
     */
    public void setLiveColumnDrag(boolean live) {
        liveColumnDrag = live;
    }

    /**
     * Default: false
     *
     * @return true, if rows are automatically relocated
     */
    public boolean isLiveRowDrag() {
        return liveRowDrag;
    }

    /**
     * @param live if true, rows will  be relocated during drag operation
     */
    public void setLiveRowDrag(boolean live) {
        liveRowDrag = live;
    }

    /**
     * Listeners are kept in insertion order but notified in reverse, so the ResizeHandler added by
     * setModelAndRenderer hears events after any listener added later.
     */
    public void addResizeListener(ResizeListener listener) {
        resizeListeners.add(listener);
    }

    public void removeResizeListener(ResizeListener listener) {
        resizeListeners.remove(listener);
    }

    /**
     * @param event ResizeEvent
     */
    public void fireResizing(ResizeEvent event) {
        // Iterating by index from the end lets a listener remove itself during dispatch. Removing
        // index i only shifts elements after it, and those were already visited.
        for (int i = resizeListeners.size() - 1; i >= 0; i--) {
            resizeListeners.get(i).sizeChanged(event);
        }
    }

    /**
     * @param event ResizeEvent
     */
    public void fireResized(ResizeEvent event) {
        // Same reverse-order dispatch as fireResizing, but calls sizeSettled, for a finished
        // resize rather than one in progress.
        for (int i = resizeListeners.size() - 1; i >= 0; i--) {
            resizeListeners.get(i).sizeSettled(event);
        }
    }

    public void addDropListener(DropListener listener) {
        dropListeners.add(listener);
    }

    public void removeDropListener(DropListener listener) {
        dropListeners.remove(listener);
    }


    /**
     * Reverse-order dispatch of onDropMoved. DropRepaintListener, added by setModelAndRenderer, is
     * notified after listeners registered later.
     */
    public void fireDropMoved(DropEvent event) {
        for (int i = dropListeners.size() - 1; i >= 0; i--) {
            dropListeners.get(i).onDropMoved(event);
        }
    }


    /**
     * Reverse-order dispatch of onDropChanged, with the same listener order as fireDropMoved.
     */
    public void fireDropChanged(DropEvent event) {
        for (int i = dropListeners.size() - 1; i >= 0; i--) {
            dropListeners.get(i).onDropChanged(event);
        }
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }


    /**
     * Called by scrollToPoint when fireEvents is true. Because of the reverse order, the
     * ScrollHandler added in setModelAndRenderer runs before the DragMotionHandler added in the
     * constructor.
     */
    public void fireScrollEvent(ScrollEvent event) {
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            scrollListeners.get(i).scrolled(event);
        }
    }

    /**
     * Delegates to the mouse handler, which owns the resize state.
     */
    public EResizeType getResizeType() {
        return mouseHandler.getResizeType();
    }

    /**
     * Get cache data
     *
     * @return CellCache
     */
    public CellCache getCache() {
        return cache;
    }

    /**
     * Returns the cell which currently has the keyboard focus.
     *
     * @return CellCoord the cell which currently has the keyboard focus.
     */
    public CellCoord getFocusCell() {
        // The focus cell is held by the selection model in view coordinates, and it may be null.
        return selectionModel.getFocusCell();
    }

    /**
     * Sets the keyboard focus cell.
     *
     * @param focus CellCoord
     */
    public void setFocusCell(CellCoord focus) {
        // Stores the cell directly without clamping; ensureFocusVisible clamps it later.
        selectionModel.setFocusCell(focus);
    }

    /**
     * @param row int
     * @param col int
     */
    public void selectCell(int row, int col) {
        // Goes through selectionModel.moveFocus, so how the selection changes is decided there.
        selectionModel.moveFocus(row, col);
    }


    /**
     * Both headers are built from this table. The column header is created with COLUMN_AXIS and
     * the row header with ROW_AXIS.
     */
    private final HeaderPane columnHeader = new HeaderPane(this, XTable.COLUMN_AXIS);
    private final HeaderPane rowHeader = new HeaderPane(this, ROW_AXIS);

    public HeaderPane getRowHeader() {
        return rowHeader;
    }

    /**
     * @return HeaderPane
     */
    public HeaderPane getColumnHeader() {
        return columnHeader;
    }

    /**
     * Gets the threshold distance for initiating drag operations
     *
     * @return Threshold distance in pixels
     */
    public int getDragThreshold() {
        // Returns the fixed DRAG_THRESHOLD; it cannot be configured per instance.
        return DRAG_THRESHOLD;
    }

    /**
     * Action run by the repaint timer
     */
    protected final RepaintAction repaintAction = new RepaintAction(this);
    /**
     * Timer that runs the repaint action
     */
    protected final Timer repaintTimer = new Timer(60, repaintAction);

    /**
     * Gets the action run by the repaint timer
     *
     * @return RepaintAction instance
     */
    public RepaintAction getRepaintAction() {
        return repaintAction;
    }

    /**
     * Gets the repaint timer
     *
     * @return Timer running the repaint action
     */
    public Timer getRepaintTimer() {
        return repaintTimer;
    }

    /**
     * Gets the last known mouse position during drag operations
     *
     * @return Point representing last mouse position
     */
    public Point getLastMousePosition() {
        // Returns the stored Point itself, so changes a caller makes to it change what
        // paintDragPreview uses for the preview position.
        return lastMousePosition;
    }

    /**
     * Sets the last known mouse position during drag operations
     *
     * @param lastMousePosition Point representing mouse position
     */
    public void setLastMousePosition(Point lastMousePosition) {
        this.lastMousePosition = lastMousePosition;
    }

    /**
     * Gets the offset between mouse cursor and top-left corner of dragged cell
     *
     * @return Point representing mouse-cell offset
     */
    public Point getMouseCellOffset() {
        return mouseCellOffset;
    }

    /**
     * Sets the offset between mouse cursor and top-left corner of dragged cell
     *
     * @param mouseCellOffset Point representing mouse-cell offset
     */
    public void setMouseCellOffset(Point mouseCellOffset) {
        this.mouseCellOffset = mouseCellOffset;
    }

    /**
     * Only the model, the selection, the scroll origin and a new CellCache bound to the new model
     * are replaced here. The index maps are left alone and are set by the caller afterwards.
     */
    private void setModel(GridModel gridModel) {
        this.model = gridModel;
        selectionModel.clearSelection();
        scrollPoint = new Point();
        cache = new CellCache(this, gridModel);
    }

    /**
     * Get grid model
     *
     * @return GridModel
     */
    public GridModel getModel() {
        return model;
    }

    /**
     * Requires the cache, so it is only usable after setModelAndRenderer.
     */
    public void setUseCache(boolean useCache) {
        cache.setUseCache(useCache);
    }

    public boolean isCacheUsed() {
        return cache.isUseCache();
    }

    private XTableCellEditor cellEditor;
    /**
     * The most recently added editor child. The CellEditorHandler hides it when editing stops or
     * is cancelled.
     */
    protected Component editorComponent;

    /**
     * True from the end of startEditing until the editor stops or cancels, since both handlers set
     * editingCell back to null.
     */
    public boolean isEditing() {
        return editingCell != null;
    }

    /**
     * Set new scroll point
     *
     * @param point new scroll point
     * @return true if scroll point changed, false otherwise
     */
    public boolean scrollToPoint(Point point) {
        // Fires scroll events.
        return scrollToPoint(point, true);
    }

    /**
     * View coordinates of the cell being edited. editingStopped converts them to model indices at
     * the moment the value is written.
     */
    private CellCoord editingCell = null;

    public CellCoord getEditingCell() {
        return editingCell;
    }

    public void setEditingCell(CellCoord editingCell) {
        this.editingCell = editingCell;
    }

    /**
     * Set new scroll point
     *
     * @param requested  requested new scroll point
     * @param fireEvents true, fire scroll event, false, don't
     * @return true if scroll point changed, false otherwise
     */
    public boolean scrollToPoint(Point requested, boolean fireEvents) {
        // While a drag runs, the scroll range along its axis grows by the size of the dragged
        // element, so it can be moved past the last column or row. ROW_AXIS marks a column drag,
        // so the extent is the dragged column's width; otherwise it is the dragged row's height.
        Point scrollExtent = new Point();
        // While dragging, the clamp limit grows by the dragged element's size, so it can be moved
        // past the last column or row. Example: with a total width of 1000, a component width of
        // 400 and a dragged column width of 80, the largest x is 1000 - 400 + 80 = 680, so a
        // request of 900 becomes 680.
        if (isDragging() && dragSourceIndex >= 0) {
            if (dragOrientation == ROW_AXIS) {
                scrollExtent.x = getModel().getColWidth(colConverter.viewToModel(dragSourceIndex));
            } else {
                scrollExtent.y = getModel().getRowHeight(rowConverter.viewToModel(dragSourceIndex));
            }
        }
        Point newScrollPoint = new Point(requested);
        if (newScrollPoint == null) {
            newScrollPoint = new Point(0, 0);
        }

        // The upper clamps run before the lower ones. When the content is smaller than the
        // component, the upper limit is negative and the following non-negative clamp wins, giving
        // 0.
        if (newScrollPoint.x > getTotalWidth() - getWidth() + scrollExtent.x) {
            newScrollPoint.x = getTotalWidth() - getWidth() + scrollExtent.x;
        }
        if (newScrollPoint.y > getTotalHeight() - getHeight() + scrollExtent.y) {
            newScrollPoint.y = getTotalHeight() - getHeight() + scrollExtent.y;
        }

        if (newScrollPoint.x < 0) {
            newScrollPoint.x = 0;
        }
        if (newScrollPoint.y < 0) {
            newScrollPoint.y = 0;
        }

        // No event is fired and false is returned when clamping leaves the point unchanged.
        if (scrollPoint.equals(newScrollPoint)) {
            return false;
        }

        // The event is built before the assignment so that it still holds the previous point. The
        // two flags report which axes actually changed.
        ScrollEvent scrollEvent = new ScrollEvent(newScrollPoint, scrollPoint,
                newScrollPoint.x != scrollPoint.x, newScrollPoint.y != scrollPoint.y, this);
        // The field is replaced rather than mutated, so the old Point held by the event and by
        // earlier getScrollPoint callers keeps its value.
        scrollPoint = newScrollPoint;

        // Tell scroll listeners about change
        if (fireEvents) {
            // With fireEvents false the scroll point changes silently, and listeners such as the
            // headers' ScrollHandler are not told.
            fireScrollEvent(scrollEvent);
        }
        return true;
    }

    /**
     * Scroll cell pane so the keyboard focus cell is visible.  Handy for making sure
     * the selected index is visible.
     */
    public void ensureFocusVisible() {
        // Nothing happens without a focus cell, before or after clamping. Clamping runs before
        // scrolling because the focus may lie outside the current row or column range.
        CellCoord focus = getFocusCell();
        if (focus == null) {
            return;
        }
        clampFocusCell();
        focus = getFocusCell();
        if (focus == null) {
            return;
        }
        // Uses raw table coordinates, as scrollToRect expects. The rectangle is the single cell's
        // model size, not its span size.
        scrollToRect(getRawCellBounds(focus.row, focus.column));
    }

    /**
     * An empty row or column map clears the focus entirely. Otherwise each axis is clamped into 0
     * to count - 1 on a copy that is then stored. Example: with 10 rows, a focus row of 12 becomes
     * 9 and -3 becomes 0. Callers must ensure a focus cell exists, because copyFocusCell is read
     * unconditionally.
     */
    private void clampFocusCell() {
        if (colConverter.getCount() == 0 || rowConverter.getCount() == 0) {
            selectionModel.setFocusCell(null);
            return;
        }
        CellCoord focus = selectionModel.copyFocusCell();
        if (focus.row < 0) {
            focus.row = 0;
        } else if (focus.row >= rowConverter.getCount()) {
            focus.row = rowConverter.getCount() - 1;
        }
        if (focus.column < 0) {
            focus.column = 0;
        } else if (focus.column >= colConverter.getCount()) {
            focus.column = colConverter.getCount() - 1;
        }
        selectionModel.setFocusCell(focus);
    }

    /**
     * @param rect rect to scroll in view
     */
    public void scrollToRect(Rectangle rect) {
        // Fails with a JUnit AssertionFailedError on a null rectangle.
        Assert.assertNotNull(rect);
        // Builds the currently visible scrollable region in table coordinates: it starts at the
        // scroll point and is shifted by the fixed-area corner so it lines up with rect.
        Rectangle scrollRect = new Rectangle(getScrollableRect());
        scrollRect.setLocation(scrollPoint);
        Point firstScrollablePointInTable = getFixedAreaCorner();
        scrollRect.translate(firstScrollablePointInTable.x, firstScrollablePointInTable.y);
        scrollRect.width -= firstScrollablePointInTable.x;
        scrollRect.height -= firstScrollablePointInTable.y;
        // When the rectangle is already visible, no scrolling happens; only the headers are
        // revalidated and repainted.
        if (scrollRect.contains(rect)) {           // rect is visible -> no scrolling needed
            columnHeader.revalidate();
            rowHeader.revalidate();
            columnHeader.repaint();
            rowHeader.repaint();
            return;
        }

        // Each edge moves the view just far enough, plus SCROLL_MARGIN. Example: a view at x 100
        // with width 300 has maxX 400, so a rect ending at 450 moves x to 450 - 300 + 20 = 170.
        // The left-edge check runs second, so a rect wider than the view keeps its left edge
        // visible.
        if (rect.getMaxX() > scrollRect.getMaxX()) {
            scrollRect.x = (int) rect.getMaxX() - scrollRect.width + SCROLL_MARGIN;
        }
        if (rect.x < scrollRect.x) {
            scrollRect.x = rect.x - SCROLL_MARGIN;
        }
        if (rect.getMaxY() > scrollRect.getMaxY()) {
            scrollRect.y = (int) rect.getMaxY() - scrollRect.height + SCROLL_MARGIN;
        }
        if (rect.y < scrollRect.y) {
            scrollRect.y = rect.y - SCROLL_MARGIN;
        }
        // Undoes the fixed-corner shift to get back to scroll-point coordinates. scrollToPoint
        // then clamps the result to the valid range.
        scrollRect.translate(-firstScrollablePointInTable.x, -firstScrollablePointInTable.y);
        scrollToPoint(scrollRect.getLocation());
    }

    /**
     * @return Point
     */
    public Point getScrollPoint() {
        return scrollPoint;
    }

    /**
     * @param newScroll Point
     */
    public void setScrollPoint(Point newScroll) {
        // Bypasses the clamping and the events of scrollToPoint.
        scrollPoint = newScroll;
    }

    /**
     * Get total height of this grid
     *
     * @return total height of this grid
     */
    public int getTotalHeight() {
        // Position of the last row, plus its height, plus one closing grid line. Example: with a
        // thickness of 1 and heights 20 and 30, row 1 starts at 22, so the total is 22 + 30 + 1 =
        // 53. During a live row drag, getRowPosition's shift is included.
        if (rowConverter.getCount() == 0) {
            return 0;
        }
        return getRowPosition(rowConverter.getCount() - 1)
                + model.getRowHeight(rowConverter.viewToModel(rowConverter.getCount() - 1))
                + renderer.getHorizontalThickness();
    }

    /**
     * Get total width of this grid
     *
     * @return total width of this grid
     */
    public int getTotalWidth() {
        // Same computation as getTotalHeight for columns: the last column's position, plus its
        // width, plus one vertical grid line.
        if (colConverter.getCount() == 0) {
            return 0;
        }
        return getColumnPosition(colConverter.getCount() - 1)
                + model.getColWidth(colConverter.viewToModel(colConverter.getCount() - 1))
                + renderer.getVerticalThickness();
    }

    /**
     * Get first visible cell
     *
     * @param shape repaint shape
     * @return CellCoord view coordinates of first visible cell
     */
    public CellCoord getStartViewCell(Shape shape) {
        // Takes the cell under the top-left corner of the shape's bounds and clamps it into the
        // valid range. The lower clamps run last, so an empty table yields row 0 and column 0.
        Point point = shape.getBounds().getLocation();
        CellCoord startViewCell = getCellAt(point);
        if (startViewCell.row > rowConverter.getCount() - 1) {
            startViewCell.row = rowConverter.getCount() - 1;
        }
        if (startViewCell.column > colConverter.getCount() - 1) {
            startViewCell.column = colConverter.getCount() - 1;
        }
        if (startViewCell.row < 0) {
            startViewCell.row = 0;
        }
        if (startViewCell.column < 0) {
            startViewCell.column = 0;
        }
        return startViewCell;
    }

    /**
     * Get last visible cell
     *
     * @param shape repaint shape
     * @return CellCoord view coordinates of last visible cell
     */
    public CellCoord getEndViewCell(Shape shape) {
        // Takes the cell under the bottom-right corner of the bounds. Here the upper clamps run
        // last, so an empty table yields -1 on that axis.
        Point p = new Point((int) shape.getBounds().getMaxX(), (int) shape.getBounds().getMaxY());
        CellCoord endViewCell = getCellAt(p);
        if (endViewCell.row < 0) {
            endViewCell.row = 0;
        }
        if (endViewCell.column < 0) {
            endViewCell.column = 0;
        }
        if (endViewCell.row > rowConverter.getCount() - 1) {
            endViewCell.row = rowConverter.getCount() - 1;
        }
        if (endViewCell.column > colConverter.getCount() - 1) {
            endViewCell.column = colConverter.getCount() - 1;
        }
        return endViewCell;
    }

    /**
     * Calls {@link #startEditing(int, int, Point)} with a null Point argument.
     *
     * @param viewRow int
     * @param viewCol int
     */
    public void editCellAt(int viewRow, int viewCol) {
        // No mouse position is passed on.
        startEditing(viewRow, viewCol, null);
    }

    /**
     * Starts editing the cell at the given view position and places the
     * editor component over the cell.
     *
     * @param viewRow   int
     * @param viewCol   int
     * @param optMousePosition Point
     */
    @SuppressWarnings("unused")
    public void startEditing(int viewRow, int viewCol, Point optMousePosition) {
        // Does nothing without an editor, or for a cell the model reports as not viewable. The
        // focus moves to the cell first. The editor receives the model value and the model
        // indices, while positions stay in view coordinates.
        if (cellEditor == null)
            return;

        if (!model.isCellViewable(viewRow, viewCol)) {
            return;
        }

        setFocusCell(new CellCoord(viewRow, viewCol));

        int modelRow = rowConverter.viewToModel(viewRow);
        int modelCol = colConverter.viewToModel(viewCol);

        editorComponent = cellEditor.getEditorComponent(this, model.getValueAt(modelRow, modelCol), true, modelRow, modelCol);
        // With the null layout, the child shows only because of the explicit setBounds below.
        this.add(editorComponent);

        Rectangle cellRect = new Rectangle();

        // Uses the posCache field built by the last non-drag paint. If it is null, getCellPosition
        // computes spans directly. The editor's size covers the whole span, not just the single
        // cell.
        cellRect.setLocation(toScreenPoint(getCellPosition(viewRow, viewCol, posCache)));
        cellRect.setSize(getSpanCache().getSpanSize(viewRow, viewCol, posCache));

        editorComponent.setBounds(cellRect);
        editorComponent.setVisible(true);
        editorComponent.requestFocusInWindow();

        // editingCell is set only after the editor is placed and has asked for focus, so isEditing
        // turns true at the end.
        editingCell = new CellCoord(viewRow, viewCol);
        validate();
    }

    @Override
    public void onCellUpdated(int modelRow, int modelCol) {
        // Translates model indices to view indices so that only that one cell's cache entry is
        // marked. The whole component is still repainted, and both header range models are told
        // that state changed.
        int viewRow = rowConverter.modelToView(modelRow);
        int viewCol = colConverter.modelToView(modelCol);
        cache.markCellForRepaint(viewRow, viewCol);
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }

    @Override
    public void onColsInserted(int firstModelCol, int lastModelCol) {
        // A structural change invalidates the whole cache, so it is rebuilt rather than marking
        // single cells. The same pattern follows for column deletes and row inserts and deletes.
        cache.rebuild();
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }

    @Override
    public void onColsDeleted(int firstModelCol, int lastModelCol) {
        cache.rebuild();
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }


    @Override
    public void onRowsInserted(int firstModelRow, int lastModelRow) {
        cache.rebuild();
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }


    @Override
    public void onRowsDeleted(int firstModelRow, int lastModelRow) {
        cache.rebuild();
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }

    public boolean isColumnResizeEverywhere() {
        // These two flags are only stored and returned here.
        return colResizeEverywhere;
    }

    public void setColumnResizeEverywhere(boolean colResizeEverywhere) {
        this.colResizeEverywhere = colResizeEverywhere;
    }

    public boolean isRowResizeEverywhere() {
        return rowResizeEverywhere;
    }

    public void setRowResizeEverywhere(boolean rowResizeEverywhere) {
        this.rowResizeEverywhere = rowResizeEverywhere;
    }

    public final MouseHandler getMouseHandler() {
        return mouseHandler;
    }


    @Override
    public void onChanged() {
        // A general model change takes the same path as a structural change: a full cache rebuild,
        // a header notification and a repaint.
        cache.rebuild();
        ChangeEvent changeEvent = new ChangeEvent(this);
        rowHeader.getRangeModel().fireStateChanged(changeEvent);
        columnHeader.getRangeModel().fireStateChanged(changeEvent);
        repaint();
    }

    /**
     * Is specified cell highlighted?
     *
     * @param viewRow int
     * @param viewCol int
     * @return boolean
     */
    public boolean isCellHighlighted(int viewRow, int viewCol) {
        // Highlighted cells are skipped by the normal paint passes because paintDragPreview draws
        // the dragged element at the mouse position. This applies only during a live drag. In COLS
        // or ROWS selection mode every selected index counts as dragged; otherwise only
        // dragSourceIndex does.
        if (!dragging) {
            return false;
        }
        if (dragOrientation == ROW_AXIS) {           // column drag?
            if (!liveColumnDrag) {
                return false;
            }
            if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.COLS) { // selection mode cols?
                return selectionModel.isIndexSelected(viewCol);
            } else {
                return dragSourceIndex == viewCol;     // no
            }
        } else {                                        // row drag
            if (!liveRowDrag) {
                return false;
            }
            if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) { // selection mode rows?
                return selectionModel.isIndexSelected(viewRow);
            } else {
                return dragSourceIndex == viewRow;     // no
            }
        }
    }

    /**
     * @param repaintShape Shape
     * @return CellCoord
     */
    protected CellCoord getSpanningStartCell(Shape repaintShape) {
        // Widens the repaint start so a span whose origin lies above or left of the clip is
        // painted from its origin. Example: if the clip starts at (5,3) and some cell in row 5 is
        // covered by a span reported as starting at row 2, painting starts at row 2. Each call
        // scans every column of the start row and every row of the start column.
        CellCoord startViewCell = getStartViewCell(repaintShape);
        int minRow = startViewCell.row;
        int minCol = startViewCell.column;

        int modelRow = rowConverter.viewToModel(startViewCell.row);
        int modelCol = colConverter.viewToModel(startViewCell.column);
        for (int colIndex = 0; colIndex < colConverter.getCount(); colIndex++) {
            CellCoord spanningCell = spanCache.getSpanningCell(startViewCell.row, colIndex, modelRow, colConverter.viewToModel(colIndex), null);
            if (spanningCell != null && spanningCell.row < minRow) {
                minRow = spanningCell.row;
            }
        }
        for (int rowIndex = 0; rowIndex < rowConverter.getCount(); rowIndex++) {
            CellCoord spanningCell = spanCache.getSpanningCell(rowIndex, startViewCell.column, rowConverter.viewToModel(rowIndex), modelCol, null);
            if (spanningCell != null && spanningCell.column < minCol) {
                minCol = spanningCell.column;
            }
        }
        return new CellCoord(minRow, minCol);
    }

    /**
     * @param repaintShape Shape
     * @return CellCoord
     */
    protected CellCoord getSpanningEndCell(Shape repaintShape) {
        // Mirror of getSpanningStartCell. It raises the end row and column to the largest row and
        // column of any spanning cell found along the end row and the end column.
        CellCoord endViewCell = getEndViewCell(repaintShape);
        int maxRow = endViewCell.row;
        int maxCol = endViewCell.column;

        int modelRow = rowConverter.viewToModel(endViewCell.row);
        int modelCol = colConverter.viewToModel(endViewCell.column);
        for (int colIndex = 0; colIndex < colConverter.getCount(); colIndex++) {
            CellCoord spanningCell = spanCache.getSpanningCell(endViewCell.row, colIndex, modelRow, colConverter.viewToModel(colIndex), null);
            if (spanningCell != null && spanningCell.row > maxRow) {
                maxRow = spanningCell.row;
            }
        }
        for (int rowIndex = 0; rowIndex < rowConverter.getCount(); rowIndex++) {
            CellCoord spanningCell = spanCache.getSpanningCell(rowIndex, endViewCell.column, rowConverter.viewToModel(rowIndex), modelCol, null);
            if (spanningCell != null && spanningCell.column > maxCol) {
                maxCol = spanningCell.column;
            }
        }
        return new CellCoord(maxRow, maxCol);
    }

    /**
     * @param g2d Graphics2D
     */
    protected void paintBackground(Graphics2D g2d) {
        // Filling everything with the grid colour first means the gaps left between cells appear
        // as grid lines. The renderer then draws whatever it shows for the area without rows.
        g2d.setColor(renderer.getGridColor());
        g2d.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        renderer.paintEmptyRows(this, g2d);
    }

    /**
     * paint fixed corner cells and the grid lines of the fixed area
     *
     * @param graphics Graphics
     * @param posCache PosCache
     */
    protected void paintCells(Graphics graphics, PosCache posCache) {
        // Runs after the body, fixed rows and fixed columns have been painted, so the corner block
        // (cells that are in both a fixed row and a fixed column) and the separator lines lie on
        // top of them. The two thin rectangles draw the grid lines along the bottom and right
        // edges of the fixed area across the whole component.
        graphics.setColor(renderer.getGridColor());

        Point fixedAreaCorner = getFixedAreaCorner();
        graphics.fillRect(0, 0, fixedAreaCorner.x, fixedAreaCorner.y);                // paint fixed filler cell

        // Paint fixed header cells
        for (int viewRow = 0; viewRow < model.getFixedRows(); viewRow++) {
            for (int viewCol = 0; viewCol < model.getFixedCols(); viewCol++) {
                paintCell(graphics, viewRow, viewCol, null, true, posCache);
            }
        }

        // Fill grid only in fixed area
        graphics.setColor(renderer.getGridColor());
        graphics.fillRect(0, fixedAreaCorner.y - renderer.getHorizontalThickness(), getWidth(), renderer.getHorizontalThickness());
        graphics.fillRect(fixedAreaCorner.x - renderer.getVerticalThickness(), 0, renderer.getVerticalThickness(), getHeight());
    }

    /**
     * paints whole grid (cells and background)
     *
     * @param graphics Graphics
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        // The background is painted before the empty-model check, so an empty model still shows
        // the grid colour and the empty-row rendering.
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        paintBackground(g2d);

        Rectangle clip = g2d.getClipBounds();
        Rectangle scrollingTableRect = getScrollableRect();

        // The repaint region is limited to the scrollable area. Fixed rows and columns are painted
        // separately later.
        Shape repaintShape = clip.intersection(scrollingTableRect);
        if (model.getRowCount() == 0 || model.getColCount() == 0) {
            return;
        }


        CellCoord startViewCell = getSpanningStartCell(repaintShape);
        CellCoord endViewCell = getSpanningEndCell(repaintShape);

        if (startViewCell.row < 0 || startViewCell.column < 0) {
            return;
        }

        // rebuild cache if the table dimensions no longer match it
        if (rowConverter.getCount() != cache.cells.size()
                || (cache.cells.size() > 0 && colConverter.getCount() != cache.cells.get(0).size())
        ) {
            cache.rebuild();
        }

        // Values are in megabytes. Example: with 950 MB used and a 1024 MB maximum, 950 + 100
        // exceeds 1024, so the cache is rebuilt on this paint.
        long usedMem = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;
        long maxMem = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        if (usedMem + 100 > maxMem) {
            cache.rebuild();
        }

        Shape oldClip = clip;
        // The position cache covers the whole table and is also stored in the field for
        // startEditing. It is null while dragging because positions then depend on the drop index,
        // so each cell's position is computed directly.
        posCache = (dragging) ? null : spanCache.buildPosCache(0, 0, rowConverter.getCount() - 1, colConverter.getCount() - 1);

        // Clipping to the scrollable area keeps the body cells from drawing over the fixed header
        // rows and columns.
        g2d.setClip(g2d.getClip().getBounds().intersection(scrollingTableRect));


        // paint non fixed cells
        if (startViewCell.row >= 0 && startViewCell.column >= 0) {
            // Iterates from the bottom-right to the top-left, so cells further up and left are
            // drawn later and end up on top where their pixels overlap.
            for (int actViewCol = endViewCell.column; actViewCol >= startViewCell.column; actViewCol--) {
                for (int actViewRow = endViewCell.row; actViewRow >= startViewCell.row; actViewRow--) {
                    if (!isCellHighlighted(actViewRow, actViewCol)) {
                        paintCell(graphics, actViewRow, actViewCol, null, true, posCache);
                    }
                }
            }
        }
        // The original clip is restored so the fixed columns and fixed rows below can paint
        // outside the scrollable area, over the body cells.
        g2d.setClip(oldClip);

        // paint fixed cols
        for (int actViewRow = endViewCell.row; actViewRow >= startViewCell.row; actViewRow--) {
            for (int fixedColumn = 0; fixedColumn < model.getFixedCols(); fixedColumn++) {
                if (!isCellHighlighted(actViewRow, fixedColumn)) {
                    paintCell(graphics, actViewRow, fixedColumn, null, true, posCache);
                }
            }
        }

        // paint fixed rows
        for (int actViewCol = endViewCell.column; actViewCol >= startViewCell.column; actViewCol--) {
            for (int fixedRow = 0; fixedRow < model.getFixedRows(); fixedRow++) {
                if (!isCellHighlighted(fixedRow, actViewCol)) {
                    paintCell(graphics, fixedRow, actViewCol, null, true, posCache);
                }
            }
        }

        // A live drag draws the floating preview, and a count tooltip when more than one element
        // is being dragged. innerDndHandler must be set whenever a drag with a drop index can
        // occur.
        if (dragging && dropIndex >= 0 &&
                ((dragOrientation == COLUMN_AXIS && liveRowDrag) || (dragOrientation == ROW_AXIS && liveColumnDrag))) {
            paintDragPreview(g2d, posCache);
            List<Integer> draggedElements = innerDndHandler.getSelectedIndices(this);
            if (draggedElements.size() > 1) {
                renderer.paintDropTooltip(this, g2d, dropIndex, lastMousePosition, draggedElements.size() + "");
            }
        }

        // Always paint fixed cells last
        paintCells(g2d, posCache);

        // A non-live drag shows a drop line instead, and only where the policy allows the drop. It
        // is painted after the fixed cells so it stays visible over the headers.
        if (dragging && dropIndex >= 0 &&
                ((dragOrientation == COLUMN_AXIS && !liveRowDrag) || (dragOrientation == ROW_AXIS && !liveColumnDrag))) {
            if (innerDndHandler.canDropAt(this, dropIndex, null)) {
                renderer.paintDropLine(this, g2d, dropIndex);
                List<Integer> draggedElements = innerDndHandler.getSelectedIndices(this);
                if (draggedElements.size() > 1) {
                    renderer.paintDropTooltip(this, g2d, dropIndex, lastMousePosition, draggedElements.size() + "");
                }
            }
        }
    }

    /**
     * Holds the positions from the latest non-drag paint, and is null during drags or before the
     * first paint.
     */
    protected PosCache posCache;

    /**
     * @param g2d Graphics2D
     */
    private void paintDragPreview(Graphics2D g2d, PosCache posCache) {

        // COLUMN_AXIS here is a row drag. The first clip hides the fixed rows while the fixed
        // columns of the dragged row are drawn. From the first scrollable column on, the clip
        // narrows to the scrollable rect. The row is centred on the mouse: for a mouse y of 200,
        // an offset of 0 and a height of 60, it is drawn at y 170.
        Rectangle scrollingTableRect = getScrollableRect();
        Shape oldClip = g2d.getClip();
        if (dragOrientation == COLUMN_AXIS) {                                    // row dragging
            g2d.setClip(0, scrollingTableRect.y, getWidth(), getHeight() - scrollingTableRect.y);
            int dragHeight = model.getRowHeight(rowConverter.viewToModel(dragSourceIndex));
            int fixedYPos = lastMousePosition.y + mouseCellOffset.y - dragHeight / 2;
            g2d.setColor(renderer.getGridColor());
            // The grid-coloured band, one line thickness larger on each side, gives the floating
            // row its own grid lines.
            g2d.fillRect(0, fixedYPos - renderer.getHorizontalThickness(), getWidth(), dragHeight + 2 * renderer.getHorizontalThickness());
            Point location = new Point();
            for (int actViewCol = 0; actViewCol < colConverter.getCount(); actViewCol++) {
                if (actViewCol == model.getFixedCols()) {
                    g2d.setClip(scrollingTableRect);
                }
                location = toScreenPoint(getCellPosition(dragSourceIndex, actViewCol, posCache));
                location.y = fixedYPos;
                // Cells keep their screen x but get the fixed preview y. Highlighting is disabled
                // so the dragged cells are painted here, and a null posCache forces direct
                // position computation.
                paintCell(g2d, dragSourceIndex, actViewCol, location, false, null);
            }
            // The recorded rectangle is a band 200 pixels high centred on the preview's top edge
            // and spanning the full component width.
            lastDraggedCellRect.y = fixedYPos - 100;
            lastDraggedCellRect.x = 0;
            lastDraggedCellRect.setSize(getWidth(), 200);
        } else {                                                     // col dragging
            // Column drag mirror. The fixed columns are clipped away until the first scrollable
            // row is reached, and the column is centred horizontally on the mouse x plus offset.
            g2d.setClip(scrollingTableRect.x, 0, getWidth() - scrollingTableRect.x, getHeight());
            int dragWidth = model.getColWidth(colConverter.viewToModel(dragSourceIndex));
            int fixedXPos = lastMousePosition.x + mouseCellOffset.x - dragWidth / 2;
            g2d.setColor(renderer.getGridColor());
            g2d.fillRect(fixedXPos - renderer.getVerticalThickness(), 0, dragWidth + 2 * renderer.getVerticalThickness(), getHeight());
            Point location = new Point();
            for (int actViewRow = 0; actViewRow < rowConverter.getCount(); actViewRow++) {
                if (actViewRow == model.getFixedRows()) {
                    g2d.setClip(scrollingTableRect);
                }
                location = toScreenPoint(getCellPosition(actViewRow, dragSourceIndex, posCache));
                location.x = fixedXPos;
                paintCell(g2d, actViewRow, dragSourceIndex, location, false, null);
            }
            lastDraggedCellRect.x = fixedXPos - 100;
            lastDraggedCellRect.y = 0;
            lastDraggedCellRect.setSize(200, getHeight());
        }
        g2d.setClip(oldClip);
    }

    /**
     * paint cell if not overlapped by a spanning cell
     *
     * @param g              Graphics
     * @param viewRow        int
     * @param viewCol        int
     * @param locationWish   Point
     * @param highlightEnabled boolean
     * @param posCache       PosCache
     */
    private void paintCell(Graphics g, int viewRow, int viewCol, Point locationWish, boolean highlightEnabled, PosCache posCache) {
        // A cell covered by a span is skipped, because the span's origin cell draws the whole
        // area. A non-null locationWish (used by the drag preview) replaces the computed position.
        // Cells fully outside the component or with zero size are skipped before any drawing.
        int modelRow = rowConverter.viewToModel(viewRow);
        int modelCol = colConverter.viewToModel(viewCol);
        if (isCellCovered(viewRow, viewCol, modelRow, modelCol, posCache)) {
            return;
        }

        // Location wish overrules cell position calculation (drag)
        Point drawLocation;
        if (locationWish != null) {
            drawLocation = locationWish;
        } else {
            drawLocation = toScreenPoint(getCellPosition(viewRow, viewCol, posCache));
        }

        if (drawLocation.x - renderer.getVerticalThickness() > getWidth()) {
            return;
        }
        if (drawLocation.y - renderer.getHorizontalThickness() > getHeight()) {
            return;
        }
        Dimension cellDimension = spanCache.getSpanSize(viewRow, viewCol, posCache);
        int cellWidth = cellDimension.width;
        int cellHeight = cellDimension.height;
        if (cellWidth == 0 || cellHeight == 0) {
            return;
        }
        // becomes invisible, abort
        if (drawLocation.x + cellWidth + renderer.getVerticalThickness() < 0) {
            return;
        }
        if (drawLocation.y + cellHeight + renderer.getHorizontalThickness() < 0) {
            return;
        }

        // The translation lets the renderer draw at 0,0, and the clip is narrowed to the cell
        // size. Both are undone at the end because the same Graphics is reused for every cell.
        g.translate(drawLocation.x, drawLocation.y);
        Shape oldClip = g.getClip();
        g.setClip(g.getClipBounds().createIntersection(new Rectangle(0, 0, cellWidth, cellHeight)));

        CellState currentCell = cache.cells.get(viewRow).get(viewCol);

        Object valueFromModel = model.getValueAt(modelRow, modelCol);

        // && binds tighter than ||, so !dragging only limits the span check. A directly selected
        // cell is always painted as selected, but a cell counts as selected through its span only
        // outside drags.
        boolean selected = selectionModel.isCellSelected(viewRow, viewCol) // selected cell?
                || isSpanSelected(viewRow, viewCol) && !dragging;          // isSpanSelected cell?
        CellCoord focusCell = getFocusCell();
        boolean hasFocus = focusCell != null && focusCell.row == viewRow && focusCell.column == viewCol;

        // Cached images are used only for editable cells while caching is on. Other cells are
        // rendered straight to the component's Graphics on every paint.
        if (cache.isUseCache() && model.isCellEditable(modelRow, modelCol)) {
            // The image is re-rendered when it is missing, marked for repaint, holds a different
            // value or size, or was drawn with a different focus or selection state. The stored
            // value, selection and focus are updated so the next paint can compare against them.
            if (currentCell.getImage() == null // image changed?
                    || currentCell.needsRepaint() // outdated?
                    || isValueChanged(valueFromModel, viewRow, viewCol) // content changed?
                    || currentCell.getImage().getHeight() != cellHeight
                    || currentCell.getImage().getWidth() != cellWidth
                    || currentCell.isFocused() != hasFocus
                    || currentCell.isSelected() != selected
                    ) {
                currentCell.setValue(valueFromModel);
                currentCell.setSelected(selected);
                currentCell.setFocused(hasFocus);

                // A new image is allocated only when the size changed or none exists; otherwise
                // the existing one is drawn over.
                if (currentCell.getImage() == null || currentCell.getImage().getHeight() != cellHeight
                        || currentCell.getImage().getWidth() != cellWidth) {
                    currentCell.createImage(cellWidth, cellHeight);
                }
                Graphics cellGraphics = currentCell.createGraphics();
                cellGraphics.setClip(0, 0, currentCell.getImage().getWidth(), currentCell.getImage().getHeight());
                renderer.renderCell(this, cellGraphics, valueFromModel, modelRow, modelCol, cellWidth, cellHeight, selected, hasFocus);
                cellGraphics.dispose();
            }
            g.drawImage(currentCell.getImage(), 0, 0, null);
        } else {
            renderer.renderCell(this, g, valueFromModel, modelRow, modelCol, cellWidth, cellHeight, selected, hasFocus);
        }
        g.setClip(oldClip);
        g.translate(-drawLocation.x, -drawLocation.y);
    }

    /**
     * @param viewRow  int
     * @param viewCol  int
     * @param modelRow int
     * @param modelCol int
     * @param posCache PosCache
     * @return boolean
     */
    private boolean isCellCovered(int viewRow, int viewCol, int modelRow, int modelCol, PosCache posCache) {
        // Without a spanning origin the cell is never covered, and outside drags any spanned cell
        // is covered. In a drag, a dragged covered cell stays hidden only if its span lies along
        // the dragged element (a horizontal span in a row drag, a vertical span in a column drag),
        // so the span moves intact. A non-dragged covered cell is hidden unless its span origin is
        // being dragged away.
        CellCoord spanningViewCell = spanCache.getSpanningCell(viewRow, viewCol, modelRow, modelCol, posCache);
        if (spanningViewCell != null) {
            if (!dragging) { // not dragging
                return true;
            }
            // drag
            if (isCellHighlighted(viewRow, viewCol)) { // drag the covered cell?
                Insets spanCounts = spanCache.getSpans(spanningViewCell.row, spanningViewCell.column);
                boolean spansHorizontally = spanCounts.left + spanCounts.right > 0;
                boolean spansVertically = spanCounts.top + spanCounts.bottom > 0;
                if (dragOrientation == COLUMN_AXIS && spansHorizontally) {
                    return true;
                }
                if (dragOrientation == ROW_AXIS && spansVertically) {
                    return true;
                }
            } else if (!isCellHighlighted(spanningViewCell.row, spanningViewCell.column)) { // drag the spanning cell?
                return true;
            }
        }
        return false;
    }

    /**
     * @param valueFromModel Object
     * @param viewRow        int
     * @param viewCol        int
     * @return boolean
     */
    protected boolean isValueChanged(Object valueFromModel, int viewRow, int viewCol) {
        // A null cached value always counts as changed. Otherwise the cached value's equals
        // decides.
        return cache.getCell(viewRow, viewCol).getValue() == null
                || !cache.getCell(viewRow, viewCol).getValue().equals(valueFromModel);
    }

    /**
     * @param viewRow int
     * @param viewCol int
     * @return true, if spanning
     */
    public boolean isSpanSelected(int viewRow, int viewCol) {
        // The Insets values are cell counts to each side of the cell. Example: left 1 and right 2
        // at column 5 check columns 4 to 7 of the same row. The cell counts as selected when any
        // cell in the horizontal or vertical extent is selected.
        Insets spanCounts = spanCache.getSpans(viewRow, viewCol);
        if (spanCounts.left + spanCounts.right > 0) { // horizontal span
            for (int col = viewCol - spanCounts.left; col <= viewCol + spanCounts.right; col++) {
                if (selectionModel.isCellSelected(viewRow, col)) {
                    return true;
                }
            }
        }
        if (spanCounts.top + spanCounts.bottom > 0) { // vertical span
            for (int row = viewRow - spanCounts.top; row <= viewRow + spanCounts.bottom; row++) {
                if (selectionModel.isCellSelected(row, viewCol)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return is dragging active on this grid?
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * @param dragging Is dragging active on this grid?
     */
    public void setDragging(boolean dragging) {
        // Only flips the flag. cancelDrag also resets the indices and stops the repaint timer.
        this.dragging = dragging;
    }

    /**
     * @return the drag orientation
     */
    public int getDragOrientation() {
        return dragOrientation;
    }

    /**
     * @param dragOrientation int
     */
    public void setDragOrientation(int dragOrientation) {
        this.dragOrientation = dragOrientation;
    }

    /**
     * @return Position (view pos) where dragged elements are being dropped
     */
    public int getDropIndex() {
        return dropIndex;
    }

    /**
     * @param dropIndex Position (view pos) where dragged elements should be dropped
     */
    public void setDropIndex(int dropIndex) {
        this.dropIndex = dropIndex;
    }

    /**
     * @return Position (view pos) from where elements are dragged
     */
    public int getDragSourceIndex() {
        return dragSourceIndex;
    }

    /**
     * @param dragSourceIndex Position (view pos) from where elements are dragged
     */
    public void setDragSourceIndex(int dragSourceIndex) {
        this.dragSourceIndex = dragSourceIndex;
    }

    /**
     * @return boolean
     */
    @Override
    public boolean isOptimizedDrawingEnabled() {
        // Tells Swing that the children do not overlap each other, so painting does not need to
        // handle stacked children.
        return true;
    }

    /**
     * @return Orientation
     */
    public Orientation getSpanPreference() {
        return spanPreference;
    }

    /**
     * @param spanPreference Orientation
     */
    public void setSpanPreference(Orientation spanPreference) {
        this.spanPreference = spanPreference;
    }

    /**
     * Get the pixel position of this row. Observes drag action.
     *
     * @param viewRow View row (index)
     * @return Row position in pixels.  -1 if viewRow is out of range.
     */
    public int getRowPosition(int viewRow) {

        // viewRow equal to the count is accepted and gives the y just past the last row. Otherwise
        // the result is one grid line plus height and line for each earlier row. Example: with a
        // thickness of 1 and heights 20 and 30, row 2 is 1 + 21 + 31 = 53.
        if (viewRow < 0) {
            return -1;
        }

        if (viewRow > rowConverter.getCount()) {
            return -1;
        }

        if (viewRow == 0) {
            return renderer.getHorizontalThickness();
        }

        int sum = renderer.getHorizontalThickness();
        for (int i = 0; i < viewRow; i++) {
            sum += model.getRowHeight(rowConverter.viewToModel(i));
            sum += renderer.getHorizontalThickness();
        }
        // In a live row drag, rows between the drop index and the source make room. Rows from
        // dropIndex up to the source move down by one dragged height plus a line, and rows between
        // the source and dropIndex move up by that amount. Example: with source 5, drop 2 and
        // height 40, rows 3 and 4 move down by 41.
        if (dragging && dragOrientation == COLUMN_AXIS && dropIndex >= 0 && liveRowDrag) {          // row dragging
            if (dropIndex <= viewRow && dragSourceIndex > viewRow) {
                sum += model.getRowHeight(rowConverter.viewToModel(dragSourceIndex));
                sum += renderer.getHorizontalThickness();
            }
            if (dropIndex > viewRow && dragSourceIndex < viewRow) {
                sum -= model.getRowHeight(rowConverter.viewToModel(dragSourceIndex));
                sum -= renderer.getHorizontalThickness();
            }
        }
        return sum;
    }

    /**
     * Get the pixel position of this column. Observes drag action.
     *
     * @param viewCol col (index)
     * @return column position in pixels. -1 if viewCol is out of range.
     */
    public int getColumnPosition(int viewCol) {

        if (viewCol < 0) {
            return -1;
        }

        // As for rows, viewCol equal to the count gives the x just past the last column.
        if (viewCol > colConverter.getCount()) {
            return -1;
        }

        int sum = renderer.getVerticalThickness();
        for (int i = 0; i < viewCol; i++) {
            sum += model.getColWidth(colConverter.viewToModel(i));
            sum += renderer.getVerticalThickness();
        }
        // Same shifting as getRowPosition, for a live column drag (ROW_AXIS).
        if (dragging && dragOrientation == ROW_AXIS && dropIndex >= 0 && liveColumnDrag) {          // column dragging
            if (dropIndex <= viewCol && dragSourceIndex > viewCol) {
                sum += model.getColWidth(colConverter.viewToModel(dragSourceIndex));
                sum += renderer.getVerticalThickness();
            }
            if (dropIndex > viewCol && dragSourceIndex < viewCol) {
                sum -= model.getColWidth(colConverter.viewToModel(dragSourceIndex));
                sum -= renderer.getVerticalThickness();
            }
        }
        return sum;
    }

    /**
     * @param viewRow int
     * @param viewCol int
     * @return Point (view coordinates)
     */
    public Point getCellLocation(int viewRow, int viewCol) {
        // Table position converted to the on-screen position using the scroll point.
        return toScreenPoint(new Point(getColumnPosition(viewCol), getRowPosition(viewRow)));
    }

    /**
     * @param viewRow int
     * @param viewCol int
     * @return Point (table coordinates i.e. not view coordinates)
     */
    public Point getRawCellLocation(int viewRow, int viewCol) {
        return new Point(getColumnPosition(viewCol), getRowPosition(viewRow));
    }

    /**
     * @param viewRow  int
     * @param viewCol  int
     * @param posCache PosCache
     * @return Point upper left corner of the (spanning) cell
     */
    public Point getCellPosition(int viewRow, int viewCol, PosCache posCache) {
        // Returns the origin of the span that contains the cell, by stepping back spans.left
        // columns and spans.top rows. Example: cell (4,6) with top 2 and left 1 gives the position
        // of (2,5). When the cached spans would point above row 0, the spans are recomputed
        // instead.
        Insets spans = (posCache == null) ? spanCache.getSpans(viewRow, viewCol) : posCache.spans[viewRow][viewCol];
        if (posCache == null) {
            return new Point(getColumnPosition(viewCol - spans.left), getRowPosition(viewRow - spans.top));
        }

        if (viewRow - spans.top < 0) {
            spans = spanCache.getSpans(viewRow, viewCol);
        }

        return new Point(posCache.colPositions[viewCol - spans.left],
                posCache.rowPositions[viewRow - spans.top]);
    }

    /**
     * @param viewRow int
     * @param viewCol int
     * @return Rectangle (view coordinates of cell)
     */
    public Rectangle getCellBounds(int viewRow, int viewCol) {
        // Same rectangle as getRawCellBounds, moved to screen coordinates by the scroll point.
        Rectangle r = getRawCellBounds(viewRow, viewCol);
        r.setLocation(toScreenPoint(r.getLocation()));
        return r;
    }

    /**
     * @param viewRow int
     * @param viewCol int
     * @return Rectangle (table coordinates of cell, i.e. not view coordinates, but also excluding table scroll)
     */
    public Rectangle getRawCellBounds(int viewRow, int viewCol) {
        // Asserts non-negative indices. The size is the single cell's model width and height, not
        // its span.
        Assert.assertTrue(viewRow >= 0 && viewCol >= 0);
        Point location = getRawCellLocation(viewRow, viewCol);
        return new Rectangle(location.x, location.y, model.getColWidth(colConverter.viewToModel(viewCol)), model.getRowHeight(rowConverter.viewToModel(viewRow)));
    }

    /**
     * @param argP Point (view coordinates)
     * @return row at position argP (view coordinates)
     */
    public int getRowAt(Point argP) {
        // The point is first converted to table coordinates, and rows are measured with the
        // renderer's offsets before and after each row. Example: with before 1, after 0 and
        // heights 20 and 30, row 0 ends at 22 and row 1 at 53, so y 30 gives row 1. A negative y
        // gives -1 and a y past the end gives the row count.
        int sum = renderer.getHorizontalOffsetBefore();
        Point p = toTablePoint(argP);
        if (p.y < 0) {
            return -1;
        }
        for (int actViewRow = 0; actViewRow < rowConverter.getCount(); actViewRow++) {
            sum += renderer.getHorizontalOffsetAfter();
            sum += model.getRowHeight(rowConverter.viewToModel(actViewRow));
            sum += renderer.getHorizontalOffsetBefore();
            if (actViewRow == rowConverter.getCount() - 1) {            // last row?
                sum += renderer.getHorizontalOffsetAfter();
            }
            if (p.y < sum) {
                return actViewRow;
            }
        }
        return rowConverter.getCount();                                    // not found
    }

    /**
     * @param argP Point
     * @return row at position Point, observing a live row drag
     */
    public int getRowAtWithDrag(Point argP) {
        if (!liveRowDrag) {
            return getRowAt(argP);
        }
        int sum = renderer.getHorizontalOffsetBefore();
        Point p = toTablePoint(argP);
        if (p.y < 0) {
            return -1;
        }
        for (int actViewRow = 0; actViewRow < rowConverter.getCount(); actViewRow++) {
            sum += renderer.getHorizontalOffsetAfter();
            sum += model.getRowHeight(rowConverter.viewToModel(actViewRow));
            sum += renderer.getHorizontalOffsetBefore();
            // Mirrors the live-drag layout: the dragged row's height is inserted after row
            // dropIndex - 1 and removed at the source row, so hit-testing matches where rows are
            // painted.
            if (dropIndex >= 0 && dragOrientation == COLUMN_AXIS && actViewRow == dropIndex - 1) {
                sum += renderer.getHorizontalOffsetAfter();
                sum += model.getRowHeight(rowConverter.viewToModel(dragSourceIndex));
                sum += renderer.getHorizontalOffsetBefore();
            }
            if (dropIndex >= 0 && dragOrientation == COLUMN_AXIS && actViewRow == dragSourceIndex) {
                sum -= renderer.getHorizontalOffsetAfter();
                sum -= model.getRowHeight(rowConverter.viewToModel(dragSourceIndex));
                sum -= renderer.getHorizontalOffsetBefore();
            }
            if (actViewRow == rowConverter.getCount() - 1) {            // last row?
                sum += renderer.getHorizontalOffsetBefore();
            }
            if (p.y < sum) {
                return actViewRow;
            }
        }
        return model.getRowCount();                                    // not found
    }

    /**
     * @param argP Point (view coordinates)
     * @return column at position argP (view coordinates)
     */
    public int getColumnAt(Point argP) {
        // Column version of getRowAt, using the vertical offsets. A negative x gives -1 and a
        // point past the last column gives the column count.
        Point p = toTablePoint(argP);
        int sum = renderer.getVerticalOffsetBefore();
        if (p.x < 0) {
            return -1;
        }
        for (int actViewCol = 0; actViewCol < colConverter.getCount(); actViewCol++) {
            sum += renderer.getVerticalOffsetAfter();
            sum += model.getColWidth(colConverter.viewToModel(actViewCol));
            sum += renderer.getVerticalOffsetBefore();
            if (actViewCol == colConverter.getCount() - 1) {                // last column?
                sum += renderer.getVerticalOffsetAfter();
            }
            if (p.x < sum) {
                return actViewCol;
            }
        }
        return colConverter.getCount();                                    // not found
    }

    /**
     * @param argP Point
     * @return column at position Point, observing a live column drag
     */
    public int getColumnAtWithDrag(Point argP) {
        if (!liveColumnDrag) {
            return getColumnAt(argP);
        }
        int sum = renderer.getVerticalOffsetBefore();
        Point p = toTablePoint(argP);
        if (p.x < 0) {
            return -1;
        }
        for (int actViewCol = 0; actViewCol < model.getColCount(); actViewCol++) {
            sum += renderer.getVerticalOffsetAfter();
            sum += model.getColWidth(colConverter.viewToModel(actViewCol));
            sum += renderer.getVerticalOffsetBefore();
            // Inserts the dragged column's width after column dropIndex - 1 and removes it at the
            // source, matching getColumnPosition's live-drag shift.
            if (dropIndex >= 0 && dragOrientation == ROW_AXIS && actViewCol == dropIndex - 1) {
                sum += renderer.getVerticalOffsetAfter();
                sum += model.getColWidth(colConverter.viewToModel(dragSourceIndex));
                sum += renderer.getVerticalOffsetBefore();
            }
            if (dropIndex >= 0 && dragOrientation == ROW_AXIS && actViewCol == dragSourceIndex) {
                sum -= renderer.getVerticalOffsetAfter();
                sum -= model.getColWidth(colConverter.viewToModel(dragSourceIndex));
                sum -= renderer.getVerticalOffsetBefore();
            }
            if (actViewCol == colConverter.getCount() - 1) {    // last column?
                sum += renderer.getVerticalOffsetBefore();
            }
            if (p.x < sum) {
                return actViewCol;
            }
        }
        return colConverter.getCount();                                    // not found
    }


    /**
     * Get contained cell (in view coordinate system)
     *
     * @param p Point (view coordinate system)
     * @return Cell Cell that is located at point (in view coordinate system)
     */
    public CellCoord getCellAt(Point p) {
        // Row and column are resolved independently, so a point below the last row gives a row
        // equal to the count even when the column is valid.
        return new CellCoord(getRowAt(p), getColumnAt(p));
    }


    /**
     * Get contained cell if span cell
     *
     * @param p Point (view coordinate system)
     * @return Cell Cell that is located at point (in view coordinate system)
     */
    public CellCoord getSpanCellAt(Point p) {
        CellCoord clickCell = getCellAt(p);
        // Out-of-range coordinates are returned unchanged and are not looked up in the span
        // calculator.
        if (clickCell.column >= colConverter.getCount() || clickCell.row >= rowConverter.getCount()) {
            return clickCell;
        }
        int modelRow = rowConverter.viewToModel(clickCell.row);
        int modelCol = colConverter.viewToModel(clickCell.column);
        model.getValueAt(modelRow, modelCol);
        // A covered cell resolves to its span's origin, so a click anywhere in a span reports the
        // same cell.
        CellCoord spanningCell = spanCache.getSpanningCell(clickCell.row, clickCell.column, modelRow, modelCol, null);
        if (spanningCell == null) {
            return clickCell;
        }
        return spanningCell;
    }

    /**
     * Get upper left corner of scrollable area.  The fixed grid header is painted here
     * and the remainder of the visible grid cells are shifted relative by this point.
     * Pixels
     *
     * @return Point
     */
    public Point getFixedAreaCorner() {
        // The end of the last fixed column plus one line, and likewise for rows. It is 0 on an
        // axis with no fixed elements. Example: with one fixed column of width 50 and a thickness
        // of 1, x is 1 + 50 + 1 = 52.
        Point point = new Point();
        int lastFixedRow = model.getFixedRows() - 1;
        int lastFixedCol = model.getFixedCols() - 1;
        if (lastFixedCol >= 0) {
            point.x = getColumnPosition(lastFixedCol) + model.getColWidth(colConverter.viewToModel(lastFixedCol)) + renderer.getVerticalThickness();
        }
        if (lastFixedRow >= 0) {
            point.y = getRowPosition(lastFixedRow) + model.getRowHeight(rowConverter.viewToModel(lastFixedRow)) + renderer.getHorizontalThickness();
        }
        return point;
    }

    /**
     * Bounds of scrollable area
     *
     * @return Rectangle
     */
    public Rectangle getScrollableRect() {
        // The component bounds minus the fixed header block, in component coordinates.
        Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
        Point lowerRightPointOfFixedArea = getFixedAreaCorner();
        rect.setLocation(lowerRightPointOfFixedArea);
        rect.width -= lowerRightPointOfFixedArea.x;
        rect.height -= lowerRightPointOfFixedArea.y;
        return rect;
    }

    /**
     * Convert table point to view point
     *
     * @param p Point
     * @return Point point
     */
    public Point toScreenPoint(Point p) {
        // Only coordinates at or past the first scrollable cell are shifted, so fixed headers stay
        // in place. Example: with the first scrollable x at 52 and a scroll x of 100, table x 300
        // becomes 200 while x 10 stays 10.
        Point firstScrollableCell = getRawCellLocation(model.getFixedRows(), model.getFixedCols());
        Point newPoint = new Point(p);
        newPoint.translate(p.x >= firstScrollableCell.x ? -scrollPoint.x : 0, p.y >= firstScrollableCell.y ? -scrollPoint.y : 0);
        return newPoint;
    }

    /**
     * @param p view Point
     * @return Point table point
     */
    public Point toTablePoint(Point p) {
        // Inverse of toScreenPoint. The threshold is compared against the view coordinate.
        // Example: view x 60 with a scroll x of 100 becomes table x 160.
        Point newPoint = new Point(p);
        Point firstScrollableCell = getRawCellLocation(model.getFixedRows(), model.getFixedCols());
        newPoint.translate(p.x >= firstScrollableCell.x ? scrollPoint.x : 0, p.y >= firstScrollableCell.y ? scrollPoint.y : 0);
        return newPoint;
    }

    /**
     * @return SelectionModel
     */
    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    private boolean extendLastColumn = false;

    /**
     * Extend last column to the table border?
     *
     * @param extendLastColumn boolean
     */
    public void setExtendLastColumn(boolean extendLastColumn) {
        // Repaints only when the value actually changes.
        if (this.extendLastColumn != extendLastColumn) {
            this.extendLastColumn = extendLastColumn;
            this.repaint();
        }
    }

    /*
     * Is last column extended to the table border?
     */
    public boolean isExtendLastColumn() {
        return extendLastColumn;
    }

    /**
     * Reused and mutated in place by paintDragPreview rather than replaced.
     */
    private Rectangle lastDraggedCellRect = new Rectangle();
    /**
     * Type-ahead key handler
     */
    private TypeAheadSearch keyHandler;

    /**
     * Automatically relocate columns on drag operation?
     */
    private boolean liveColumnDrag = true;
    /**
     * Automatically relocate rows on drag operation? Default is false
     */
    private boolean liveRowDrag = false;
    /**
     * Dispatched by fireDropMoved and fireDropChanged in reverse order, like the resize and scroll
     * listener lists below.
     */
    protected DropPolicy innerDndHandler;
    private ArrayList<DropListener> dropListeners = new ArrayList<>();
    private ArrayList<ResizeListener> resizeListeners = new ArrayList<>();
    private boolean colResizeEverywhere = false;    // Can resize columns everywhere
    private boolean rowResizeEverywhere = false;    // Can resize rows everywhere
    private ArrayList<ScrollListener> scrollListeners = new ArrayList<>();
    private SpanCalculator spanCache;

    /**
     * Rebuilds the cell cache and repaints the table
     */
    private class RebuildCacheAction extends AbstractAction {
        /**
         * The instance stored in the action map under rebuild_cache.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            cache.rebuild();
            repaint();
        }
    }


    /**
     * When a drag is running, it clears the flag and both indices, stops the repaint timer and
     * scrolls the focus cell back into view, since the drag may have scrolled away. It repaints in
     * every case, even without an active drag.
     */
    public void cancelDrag() {
        if (isDragging()) {
            setDragging(false);
            setDragSourceIndex(-1);
            setDropIndex(-1);
            getRepaintTimer().stop();
            ensureFocusVisible();
        }
        repaint();
    }

    /**
     * CellEditorListener
     */
    class CellEditorHandler implements CellEditorListener {

        public CellEditorHandler() {
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
            // Cancelling hides the editor and ends the edit without touching the model.
            editorComponent.setVisible(false);
            editingCell = null;
        }

        @Override
        public void editingStopped(ChangeEvent e) {
            // A stop with no active edit is ignored. Otherwise the value comes from the editor
            // that fired the event, and the stored view cell is converted to model indices through
            // the current maps at the moment of writing.
            if (editingCell == null) return;

            CellEditor ce = (CellEditor) e.getSource();
            XTable.this.model.setValueAt(ce.getCellEditorValue(), rowConverter.viewToModel(editingCell.row), colConverter.viewToModel(editingCell.column));
            editorComponent.setVisible(false);
            editingCell = null;
        }
    }

    private boolean flipMouseWheel = false;

    /**
     * Flip scroll directions of mouse wheel
     *
     * @param flipMouseWheelScrollDirections boolean
     */
    public void setFlipMouseWheel(boolean flipMouseWheelScrollDirections) {
        this.flipMouseWheel = flipMouseWheelScrollDirections;
    }

    /**
     * @return boolean
     */
    public boolean isFlipMouseWheel() {
        return flipMouseWheel;
    }

    @Override
    public void valueChanged(ListSelectionEvent evt) {
        // Any selection change repaints the whole component.
        repaint();
    }


    private FocusNavigator moveHandler;

    public int getMouseDownX() {
        // Reads the press point stored by the mouse handler, in component coordinates.
        return mouseHandler.getPressPoint().x;
    }

    public int getMouseDownY() {
        return mouseHandler.getPressPoint().y;
    }

    public TypeAheadSearch getKeyHandler() {
        return keyHandler;
    }

    @Override
    public Dimension getPreferredSize() {
        // The preferred size is the full content size, including any drag extension from the
        // position methods.
        return new Dimension(getTotalWidth(), getTotalHeight());
    }

    @Override
    public Dimension getMinimumSize() {
        // The width is the full content width only when the row header is visible, and the height
        // only when the column header is visible; otherwise the axis is 0.
        return new Dimension(rowHeader.isVisible() ? getTotalWidth() : 0, columnHeader.isVisible() ? getTotalHeight() : 0);
    }

    public boolean isValidCell(CellCoord cell) {
        // Checks the cell against the view index maps, not the model counts.
        return cell.row >= 0 && cell.column >= 0 && cell.row < rowConverter.getCount() && cell.column < colConverter.getCount();
    }

    public boolean isMouseWheelScrolling() {
        return mouseWheelScrolling;
    }

    public void setMouseWheelScrolling(boolean mouseWheelScrollingEnabled) {
        this.mouseWheelScrolling = mouseWheelScrollingEnabled;
    }

    public Cursor getTableCursor() {
        return Cursor.getDefaultCursor();
    }

    public void setSelectedIndices(List<Integer> indices) {
        selectionModel.setSelectedIndices(indices);
    }

    /**
     * Only scrolls: it changes neither the selection nor the focus. In ROWS mode it brings the
     * rows into view, otherwise the columns. An empty list does nothing.
     */
    public void selectIndices(List<Integer> indices) {
        if (!indices.isEmpty()) {
            if (selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                scrollToRows(indices);
            } else {
                scrollToColumns(indices);
            }
        }
    }

    public void scrollToRows(List<Integer> rows) {
        if (rows != null) {
            // Negative entries are removed from the caller's own list. A sorted copy then gives
            // the first and last rows, and the band from the top of the first to the bottom of the
            // last, keeping the scrollable rect's x and width, is scrolled into view.
            rows.removeIf(row -> row < 0);
        }
        if (rows == null || rows.isEmpty()) return;
        List<Integer> sortedRows = new ArrayList<>(rows);
        Collections.sort(sortedRows);
        Rectangle firstRect = getRawCellBounds(sortedRows.get(0), 0);
        Rectangle lastRect = getRawCellBounds(sortedRows.get(rows.size() - 1), 0);
        Rectangle rect = getScrollableRect();
        rect.y = firstRect.y;
        rect.height = (int) lastRect.getBounds().getMaxY() - rect.y;
        scrollToRect(rect);
    }

    public void scrollToColumns(List<Integer> cols) {
        if (cols == null || cols.isEmpty()) {
            return;
        }
        // Indices must be non-negative here, since they are not filtered and getRawCellBounds
        // asserts non-negative values. The band runs from the left edge of the smallest column to
        // the right edge of the largest.
        List<Integer> sortedCols = new ArrayList<>(cols);
        Collections.sort(sortedCols);
        Rectangle firstRect = getRawCellBounds(0, sortedCols.get(0));
        Rectangle lastRect = getRawCellBounds(0, sortedCols.get(cols.size() - 1));
        Rectangle rect = getScrollableRect();
        rect.x = firstRect.x;
        rect.width = (int) lastRect.getBounds().getMaxX() - rect.x;
        scrollToRect(rect);
    }
}
