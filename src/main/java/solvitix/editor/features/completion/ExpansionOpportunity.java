package solvitix.editor.features.completion;

import javax.swing.Icon;

/**
 * One entry of a completion popup: the pane shows its description and icon, and expands it when
 * the entry is accepted.
 */
public interface ExpansionOpportunity
{
  String getDescription();
  Icon   getIcon();
  void   expand();
}
