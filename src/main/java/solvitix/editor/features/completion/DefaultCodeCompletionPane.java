/*
 * Shows completion choices as a popup panel: a list of expansion opportunities, optionally headed
 * by a description label, with keyboard and mouse selection and acceptance. setContent stores the
 * items and rebuilds the list model through updateDirection, and setReversedContent flips the item
 * order and moves the label to the bottom. A flag raised by setContent and cleared in
 * getPreferredSize gates the mouse listeners. Accepting an item calls its expand, first
 * deactivating the owner when it is a CodeCompletionManager.
 */
package solvitix.editor.features.completion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import torn.gui.DataModels;

public class DefaultCodeCompletionPane extends JPanel implements CodeCompletionPane
{
  /**
   * Held as Object and tested with instanceof; acceptSelectedItem acts only for
   * CodeCompletionManager and ParameterCompletionManager owners.
   */
  protected final Object owner;
  protected final JLabel description;
  protected final JList    list;

  private static final Color DESCRIPTION_BACKGROUND = new Color(200,200,200);
  private static final Color DESCRIPTION_FOREGROUND = new Color(180,0,0);
  private static final Color BORDER_COLOR = new Color(40,40,40);

  public DefaultCodeCompletionPane(CompletionManager owner, boolean showDescription, final Dimension maxSize)
  {
    super(new BorderLayout());
    this.owner    = owner;
    // Null when showDescription is false; each later use of description checks for null.
    this.description = showDescription ? createDescription() : null;
    this.list        = createList(maxSize);
    if (owner instanceof ParameterCompletionManager)
    {
      list.setFont(list.getFont().deriveFont(Font.PLAIN));
    }
    setBorder(new LineBorder(BORDER_COLOR));
  }

  private List createList(final Dimension maxSize)
  {
    List l = new List()
    {
      @Override
      public Dimension getPreferredSize()
      {
        Dimension preferredSize = super.getPreferredSize();
        // A null maxSize leaves the size unclamped; otherwise each axis is capped, e.g. preferred
        // 300x500 with max 200x400 gives 200x400.
        if (maxSize != null)
        {
          preferredSize.setSize(Math.min(preferredSize.width, maxSize.width),
                                Math.min(preferredSize.height, maxSize.height));
        }
        return preferredSize;
      }
    };
    l.setCellRenderer(createExpansionOpportunityRenderer());
    JScrollPane scrollPane = new JScrollPane(l);
    scrollPane.setBorder(null);
    add(scrollPane);
    return l;
  }

  private JLabel createDescription()
  {
    JLabel description = new JLabel("*", SwingConstants.LEFT);
    description.setForeground(DESCRIPTION_FOREGROUND);
    description.setBackground(DESCRIPTION_BACKGROUND);
    description.setBorder(new EmptyBorder(0, 4, 0, 4));
    add(description, BorderLayout.NORTH);
    return description;
  }

  public JComponent getComponent() { return this; }

  public void moveSelectionDown()
  {
    // Clamped to the last index: with 5 items and index 4 selected it stays 4, and with nothing
    // selected (-1) it becomes 0. On an empty list the result is -1, which clears the selection.
    int index = Math.min(list.getModel().getSize()-1, list.getSelectedIndex() + 1);
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  public void moveSelectionUp()
  {
    int index = Math.max(0, list.getSelectedIndex() - 1);
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  public void fastMoveSelectionDown()
  {
    // Same clamping as moveSelectionDown, ten rows at a time: index 3 of 8 items goes to 7.
    int index = Math.min(list.getModel().getSize()-1, list.getSelectedIndex() + 10);
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  public void fastMoveSelectionUp()
  {
    int index = Math.max(0, list.getSelectedIndex() - 10);
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  public void acceptSelectedItem()
  {
    ExpansionOpportunity opportunity = (ExpansionOpportunity) list.getSelectedValue();
    if (opportunity != null)
    {
      // For code completion the manager is deactivated before the document is edited; for
      // parameter completion it stays active.
      if (owner instanceof CodeCompletionManager)
      {
        ((CodeCompletionManager)owner).deactivate();
        opportunity.expand();
      }
      else if (owner instanceof ParameterCompletionManager)
      {
        opportunity.expand();
      }
    }
  }


  /**
   * The caller's list itself is kept and reversed in place by setReversedContent, so the caller
   * sees the new order too.
   */
  private java.util.List<ExpansionOpportunity> items;
  private boolean reversedItems = false;

  // Mouse events are ignored after a content change until the popup has recomputed its size.
  private boolean ignoreMouseMotionBetweenContentChangeAndPopupResize = false;

  public void setContent(String description_, java.util.List<ExpansionOpportunity> items_)
  {
    this.items         = items_;
    this.reversedItems = false;
    this.ignoreMouseMotionBetweenContentChangeAndPopupResize = true;
    if (description != null)
    {
      description.setText(description_);
    }
    updateDirection();
  }

  public void setReversedContent(boolean reverse)
  {
    // Returning early keeps a repeated call with the same value from flipping the order back.
    if (reversedItems == reverse)
    {
      return;
    }

    reversedItems  = reverse;
    // Reverses in place, e.g. [a, b, c] becomes [c, b, a]; setContent must have run first, since
    // items starts null.
    Collections.reverse(items);

    updateDirection();
  }

  private void updateDirection()
  {
    if (description != null)
    {
      // When reversed the label moves to the bottom edge, next to the item that was first and is
      // now last.
      remove(description);
      add(description, reversedItems ? BorderLayout.SOUTH : BorderLayout.NORTH);
      validate();
    }
    list.setModel(DataModels.createListModel(items));
    // An item is preselected only when the label is shown, at the end nearest the label: the last
    // row when reversed, the first otherwise.
    if ((description != null) && ! items.isEmpty())
    {
      list.setSelectedIndex(reversedItems ? list.getModel().getSize()-1 : 0);
    }

    list.ensureIndexIsVisible(reversedItems ? list.getModel().getSize()-1 : 0);
    list.repaint();
  }

  private class List extends JList
  {
    public List()
    {
      setBorder(null);
      setRequestFocusEnabled(false);
      addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          if (ignoreMouseMotionBetweenContentChangeAndPopupResize)
          {
            return;
          }
          if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e))
          {
            acceptSelectedItem();
          }
        }
      });
      addMouseMotionListener(new MouseMotionAdapter()
      {
        @Override
        public void mouseMoved(MouseEvent e)
        {
          if (ignoreMouseMotionBetweenContentChangeAndPopupResize)
          {
            return;
          }
          // locationToIndex gives -1 for an empty list, and the current selection is then kept.
          int index = locationToIndex(e.getPoint());
          if (index != -1)
          {
            setSelectedIndex(index);
          }
        }
      });
    }

    @Override
    public boolean isFocusTraversable()
    {
      // Together with setRequestFocusEnabled(false), this keeps the list from taking focus.
      return false;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
      // Sizing the viewport from the clamped preferred size keeps the scroll pane at most maxSize,
      // with scrolling beyond that.
      return getPreferredSize();
    }
  }


  private static final class Renderer extends JLabel implements ListCellRenderer
  {
    Renderer()
    {
      setBorder(new EmptyBorder(0, 4, 0, 8));
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList   list, Object  value,
                                                  int     index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
      // One renderer instance serves every cell, so each call resets colours, font, icon and text.
      ExpansionOpportunity item = (ExpansionOpportunity) value;

      if (isSelected)
      {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
      }
      else
      {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
      }

      setEnabled    (list.isEnabled());
      setFont       (list.getFont());
      setIcon       (item.getIcon());
      setText       (item.getDescription());

      return this;
    }

    // No-op overrides: the renderer is only used for painting cells.
    @Override public void validate  () { }
    @Override public void revalidate() { }
    @Override public void repaint   (long tm, int x, int y, int width, int height) { }
    @Override public void repaint   (Rectangle r) { }
  }

  protected ListCellRenderer createExpansionOpportunityRenderer()
  {
    return new Renderer();
  }

  @Override
  public Dimension getPreferredSize()
  {
    // Layout of the popup queries this size, so reaching it ends the mouse block set by
    // setContent.
    ignoreMouseMotionBetweenContentChangeAndPopupResize = false;
    Dimension size = super.getPreferredSize();
    // Adds 30 pixels of width with a floor of 60: width 20 gives 60, width 100 gives 130.
    return new Dimension(Math.max(60, size.width + 30), size.height);
  }
}
