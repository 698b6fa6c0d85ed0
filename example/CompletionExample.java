// Does an editor's part for the completion popup: Ctrl+Space completes the word before the caret,
// Ctrl+P offers parameter names. Start it after the build with
//   java -cp target/classes example/CompletionExample.java

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import solvitix.editor.features.completion.*;

/**
 * Keeps at most one completion popup open. Each showPopup call hides the previous popup first, and
 * the key listener reaches the pane only while popup is non-null.
 */
public class CompletionExample
{
  /**
   * Matched by prefix in completeWord, and the matches appear in the popup in this order.
   */
  private static final String[] WORDS      = { "print", "println", "printf", "private", "protected",
                                               "process", "public", "return", "static", "string",
                                               "switch", "synchronized" };
  private static final String[] PARAMETERS = { "index", "length", "offset" };

  private final JTextArea                  area             = new JTextArea("Type pr, then Ctrl+Space.\nCtrl+P offers parameter names.\n", 12, 40);
  /**
   * CodeCompletionManager's only abstract method is deactivate, so this method reference makes the
   * pane's deactivation close the popup window.
   */
  private final CodeCompletionManager      codeOwner        = this::hidePopup;
  /**
   * Has no deactivate, so accepting a parameter leaves the popup open, as acceptDependsOnTheOwner
   * expects.
   */
  private final ParameterCompletionManager parameterOwner   = new ParameterCompletionManager() { };
  /**
   * Set together with popup in showPopup. After hidePopup it keeps pointing at the old pane, which
   * is why the key handler tests popup, not pane.
   */
  private CodeCompletionPane               pane;
  private JWindow                          popup;

  private CompletionExample()
  {
    area.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        int key = e.getKeyCode();
        // The Ctrl shortcuts are tested before the popup check, so they open a popup when none is
        // shown.
        if (e.isControlDown() && (key == KeyEvent.VK_SPACE))
        {
          completeWord();
        }
        else if (e.isControlDown() && (key == KeyEvent.VK_P))
        {
          completeParameter();
        }
        else if (popup == null)
        {
          // With no popup, every other key goes to the text area unchanged.
          return;
        }
        else if (key == KeyEvent.VK_DOWN)      pane.moveSelectionDown();
        else if (key == KeyEvent.VK_UP)        pane.moveSelectionUp();
        else if (key == KeyEvent.VK_PAGE_DOWN) pane.fastMoveSelectionDown();
        else if (key == KeyEvent.VK_PAGE_UP)   pane.fastMoveSelectionUp();
        else if (key == KeyEvent.VK_ENTER)     pane.acceptSelectedItem();
        else if (key == KeyEvent.VK_ESCAPE)    hidePopup();
        else return;
        // The popup has the key, so the text area does not move the caret or insert a line.
        e.consume();
      }
    });
  }

  private void completeWord()
  {
    int caret = area.getCaretPosition();
    int start = caret;
    String text = area.getText();
    // Walks back over identifier characters. For example, with text "a.pr" and caret 4, start
    // stops at 2 on the '.', giving the prefix "pr".
    while ((start > 0) && Character.isJavaIdentifierPart(text.charAt(start - 1)))
    {
      start--;
    }
    // An empty prefix matches every word, because startsWith("") is true.
    String prefix = text.substring(start, caret);
    List<ExpansionOpportunity> items = new ArrayList<>();
    for (String word : WORDS)
    {
      if (word.startsWith(prefix))
      {
        // Each entry replaces the typed prefix, from start with length caret - start, by the whole
        // word.
        items.add(new CodeExpansionOpportunity(area.getDocument(), start, caret - start, word, word,
                                               UIManager.getIcon("FileView.fileIcon")));
      }
    }
    // Shows a popup even when nothing matched, with just the description and an empty list.
    showPopup(codeOwner, "Words starting with '" + prefix + "'", items);
  }

  private void completeParameter()
  {
    List<ExpansionOpportunity> items = new ArrayList<>();
    for (String name : PARAMETERS)
    {
      // Length 0, so accepting inserts the name at the caret instead of replacing text.
      items.add(new CodeExpansionOpportunity(area.getDocument(), area.getCaretPosition(), 0, name, name,
                                             UIManager.getIcon("Tree.leafIcon")));
    }
    showPopup(parameterOwner, "Parameters", items);
  }

  private void showPopup(CompletionManager owner, String description, List<ExpansionOpportunity> items)
  {
    // Runs before the position lookup, so a failed lookup below still leaves no popup at all.
    hidePopup();
    Rectangle caret;
    try
    {
      // Caret bounds in text area coordinates, used both to choose a side and to place the window.
      caret = area.modelToView2D(area.getCaretPosition()).getBounds();
    }
    catch (BadLocationException ex)
    {
      return;
    }
    // In the lower half the popup opens above the caret, with the first entry next to it.
    boolean above = caret.y > area.getHeight() / 2;
    pane = new DefaultCodeCompletionPane(owner, true, new Dimension(300, 150));
    pane.setContent(description, items);
    pane.setReversedContent(above);
    // A window that takes no focus leaves the keys with the text area.
    popup = new JWindow(SwingUtilities.getWindowAncestor(area));
    popup.setFocusableWindowState(false);
    popup.add(pane.getComponent());
    popup.pack();
    Point at = caret.getLocation();
    SwingUtilities.convertPointToScreen(at, area);
    // Above: the window's bottom edge sits on the caret's top. Below: its top starts under the
    // caret's bottom.
    popup.setLocation(at.x, above ? at.y - popup.getHeight() : at.y + caret.height);
    popup.setVisible(true);
  }

  /**
   * Reached from Escape, from each new showPopup, and through codeOwner when the pane deactivates.
   */
  private void hidePopup()
  {
    if (popup != null)
    {
      popup.dispose();
      popup = null;
    }
  }

  public static void main(String[] args)
  {
    // Builds the frame on the Swing event thread.
    SwingUtilities.invokeLater(() ->
    {
      JFrame frame = new JFrame("Completion example");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // Only the area is added; its key listener keeps the CompletionExample instance alive.
      frame.add(new JScrollPane(new CompletionExample().area));
      frame.pack();
      frame.setVisible(true);
    });
  }
}
