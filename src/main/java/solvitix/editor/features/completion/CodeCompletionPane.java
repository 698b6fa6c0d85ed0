package solvitix.editor.features.completion;

import java.util.List;

import javax.swing.JComponent;

/**
 * The completion popup's control as the editor drives it: the editor shows the component and
 * forwards its keys to the moves and to accepting the selected entry.
 */
public interface CodeCompletionPane
{
  JComponent getComponent();

  void moveSelectionDown();
  void moveSelectionUp();
  void fastMoveSelectionDown();
  void fastMoveSelectionUp();
  void acceptSelectedItem();

  void setContent(String description, List<ExpansionOpportunity> items);
  void setReversedContent(boolean reverse);
}
