/*
 * Drives DefaultCodeCompletionPane directly through its list, its description label and its
 * BorderLayout constraints. A single document and log are shared within each test. Every entry
 * inserts its word at offset 0 without replacing text, so the text shows which entries were
 * expanded and in what order. The code owner logs the text at the moment deactivate runs, which
 * pins down whether deactivation happens before or after expansion. The tests cover selection,
 * reversal, clamped moves, accepting per owner type, the mouse gate, sizing and the font.
 */
package solvitix.editor.features.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class DefaultCodeCompletionPaneTest
{
  private final Document                   document       = new PlainDocument();
  private final List<String>               log            = new ArrayList<>();
  // Records the document as it is when deactivate runs, so the order against expand shows.
  private final CodeCompletionManager      codeOwner      = () -> log.add("deactivate at '" + text() + "'");
  /**
   * Has no deactivate, so accepting through it never writes to the log.
   */
  private final ParameterCompletionManager parameterOwner = new ParameterCompletionManager() { };

  private String text()
  {
    try
    {
      return document.getText(0, document.getLength());
    }
    catch (Exception ex)
    {
      throw new AssertionError(ex);
    }
  }

  /**
   * All entries insert at offset 0 with length 0, so accepted words stack at the front. For
   * example, accepting w1 and then w0 gives "w0w1".
   */
  private List<ExpansionOpportunity> items(int count)
  {
    List<ExpansionOpportunity> items = new ArrayList<>();
    for (int i = 0; i < count; i++)
    {
      items.add(new CodeExpansionOpportunity(document, 0, 0, "w" + i, "w" + i, null));
    }
    return items;
  }

  /**
   * Reads the model's rows in display order, so it reflects reversal.
   */
  private static List<Object> rows(DefaultCodeCompletionPane pane)
  {
    List<Object> rows = new ArrayList<>();
    for (int i = 0; i < pane.list.getModel().getSize(); i++)
    {
      rows.add(pane.list.getModel().getElementAt(i));
    }
    return rows;
  }

  private static Object place(DefaultCodeCompletionPane pane)
  {
    // The description label's constraint, NORTH or SOUTH, shows which end of the pane it sits at.
    return ((BorderLayout) pane.getLayout()).getConstraints(pane.description);
  }

  /**
   * Aims one pixel inside the row's top-left corner so the event lands on that row.
   */
  private static void mouse(JList list, int id, int row, int clickCount)
  {
    Point p = list.indexToLocation(row);
    list.dispatchEvent(new MouseEvent(list, id, 0, 0, p.x + 1, p.y + 1, clickCount, false, MouseEvent.BUTTON1));
  }

  @Test
  public void setContentShowsTheItemsInOrderWithTheFirstSelected()
  {
    DefaultCodeCompletionPane pane = new DefaultCodeCompletionPane(codeOwner, true, null);
    List<ExpansionOpportunity> items = items(3);
    // Passes a copy, so the expected list stays as built whatever the pane does with the one it
    // receives.
    pane.setContent("Words", new ArrayList<>(items));
    assertEquals(items, rows(pane));
    assertEquals("Words", pane.description.getText());
    assertEquals(0, pane.list.getSelectedIndex());

    DefaultCodeCompletionPane noDescription = new DefaultCodeCompletionPane(codeOwner, false, null);
    noDescription.setContent("Words", items(3));
    // With false as the second argument, nothing is selected. An empty list below also yields -1.
    assertEquals(-1, noDescription.list.getSelectedIndex());
    pane.setContent("None", items(0));
    assertEquals(-1, pane.list.getSelectedIndex());
  }

  @Test
  public void reversedContentPutsTheFirstItemNextToTheDescriptionAtTheBottom()
  {
    DefaultCodeCompletionPane pane = new DefaultCodeCompletionPane(codeOwner, true, null);
    List<ExpansionOpportunity> items = items(3);
    pane.setContent("Words", new ArrayList<>(items));
    pane.setReversedContent(true);
    List<ExpansionOpportunity> reversed = new ArrayList<>(items);
    Collections.reverse(reversed);
    assertEquals(reversed, rows(pane));
    assertEquals(BorderLayout.SOUTH, place(pane));
    // After reversal, the first entry is in the last row, and the selection follows it to index 2.
    assertEquals(2, pane.list.getSelectedIndex());

    pane.setReversedContent(false);
    assertEquals(items, rows(pane));
    assertEquals(BorderLayout.NORTH, place(pane));
  }

  @Test
  public void keyboardMovesAreClampedAtBothEnds()
  {
    DefaultCodeCompletionPane pane = new DefaultCodeCompletionPane(codeOwner, false, null);
    pane.setContent("Words", items(25));
    // Starting with no selection, moving up selects row 0.
    pane.moveSelectionUp();
    assertEquals(0, pane.list.getSelectedIndex());
    pane.moveSelectionDown();
    assertEquals(1, pane.list.getSelectedIndex());
    pane.fastMoveSelectionDown();
    // A fast move steps 10 rows, taking row 1 to row 11. Two more steps would reach 31, so the
    // selection stops at the last row, 24.
    assertEquals(11, pane.list.getSelectedIndex());
    pane.fastMoveSelectionDown();
    pane.fastMoveSelectionDown();
    assertEquals(24, pane.list.getSelectedIndex());
    pane.moveSelectionDown();
    assertEquals(24, pane.list.getSelectedIndex());
    pane.fastMoveSelectionUp();
    pane.moveSelectionUp();
    // From 24, a fast move up gives 14 and one step up gives 13. Two fast moves up would reach -7,
    // so they stop at 0.
    assertEquals(13, pane.list.getSelectedIndex());
    pane.fastMoveSelectionUp();
    pane.fastMoveSelectionUp();
    assertEquals(0, pane.list.getSelectedIndex());
  }

  @Test
  public void acceptDependsOnTheOwner()
  {
    DefaultCodeCompletionPane pane = new DefaultCodeCompletionPane(codeOwner, true, null);
    pane.setContent("Words", items(3));
    pane.moveSelectionDown();
    pane.acceptSelectedItem();
    // The empty text in the log shows deactivate ran before w1 was inserted.
    assertEquals(Arrays.asList("deactivate at ''"), log);
    assertEquals("w1", text());

    DefaultCodeCompletionPane parameters = new DefaultCodeCompletionPane(parameterOwner, true, null);
    parameters.setContent("Parameters", items(2));
    parameters.acceptSelectedItem();
    // The parameter pane had row 0 selected, so w0 is prepended with no log entry.
    assertEquals("w0w1", text());

    DefaultCodeCompletionPane other = new DefaultCodeCompletionPane(new CompletionManager() { }, true, null);
    other.setContent("Words", items(2));
    other.acceptSelectedItem();
    DefaultCodeCompletionPane nothingSelected = new DefaultCodeCompletionPane(codeOwner, false, null);
    nothingSelected.setContent("Words", items(2));
    nothingSelected.acceptSelectedItem();
    // A plain CompletionManager owner, or a pane with nothing selected, neither expands nor
    // deactivates.
    assertEquals(1, log.size());
    assertEquals("w0w1", text());
  }

  @Test
  public void mouseIsIgnoredUntilThePopupAsksForItsSize()
  {
    DefaultCodeCompletionPane pane = new DefaultCodeCompletionPane(codeOwner, true, null);
    pane.setContent("Words", items(3));
    mouse(pane.list, MouseEvent.MOUSE_MOVED, 2, 0);
    mouse(pane.list, MouseEvent.MOUSE_RELEASED, 2, 2);
    // Before any size request, both the hover and the double-click release are ignored.
    assertEquals(0, pane.list.getSelectedIndex());
    assertTrue(log.isEmpty());

    // Asking for the size enables mouse handling; in use, JWindow.pack asks for it.
    pane.getPreferredSize();
    mouse(pane.list, MouseEvent.MOUSE_MOVED, 2, 0);
    assertEquals(2, pane.list.getSelectedIndex());
    mouse(pane.list, MouseEvent.MOUSE_RELEASED, 2, 1);
    // A single-click release only selects; a release with a click count of 2 accepts the hovered
    // row.
    assertTrue(log.isEmpty());
    mouse(pane.list, MouseEvent.MOUSE_RELEASED, 2, 2);
    assertEquals("w2", text());
    assertEquals(1, log.size());
  }

  @Test
  public void sizeIsCappedAndWidenedAndParameterEntriesArePlain()
  {
    DefaultCodeCompletionPane uncapped = new DefaultCodeCompletionPane(codeOwner, true, null);
    uncapped.setContent("Words", items(30));
    Dimension full = uncapped.list.getPreferredSize();
    DefaultCodeCompletionPane capped = new DefaultCodeCompletionPane(codeOwner, true, new Dimension(10, 5000));
    capped.setContent("Words", items(30));
    // The cap limits the width to 10, while the 30 rows stay under the 5000 height limit and keep
    // their full height.
    assertEquals(new Dimension(10, full.height), capped.list.getPreferredSize());
    assertTrue(full.width > 10);

    int content = uncapped.getLayout().preferredLayoutSize(uncapped).width;
    // The pane reports 30 pixels more width than its layout needs.
    assertEquals(content + 30, uncapped.getPreferredSize().width);
    DefaultCodeCompletionPane small = new DefaultCodeCompletionPane(codeOwner, false, new Dimension(5, 5));
    small.setContent("None", items(0));
    // An empty pane capped at 5 by 5 still reports a width of 60.
    assertEquals(60, small.getPreferredSize().width);

    Object listFont = UIManager.get("List.font");
    // With a bold List.font, the code owner's list stays bold and the parameter owner's list is
    // plain.
    UIManager.put("List.font", new FontUIResource("Dialog", Font.BOLD, 12));
    try
    {
      assertTrue(new DefaultCodeCompletionPane(codeOwner, true, null).list.getFont().isBold());
      assertFalse(new DefaultCodeCompletionPane(parameterOwner, true, null).list.getFont().isBold());
    }
    finally
    {
      // Restores the shared UIManager default so later tests see the original font.
      UIManager.put("List.font", listFont);
    }
  }
}
