/*
 * Replaces a fixed range of a Swing document with prepared text when an expansion is chosen, and
 * supplies the description and icon a completion list shows for it. All values are fixed at
 * construction.
 */
package solvitix.editor.features.completion;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class CodeExpansionOpportunity implements ExpansionOpportunity
{
  private final Document document;
  private final int      expansionStart;
  private final int      expansionLength;
  private final String   replaceWith;
  private final String   description;
  private final Icon     icon;


  public CodeExpansionOpportunity(Document document,
                                  int expansionStart, int expansionLength, String replaceWith,
                                  String description, Icon icon)
  {
    this.document = document;
    this.expansionStart = expansionStart;
    this.expansionLength = expansionLength;
    this.replaceWith = replaceWith;
    this.description = description;
    this.icon = icon;
  }


  public String getDescription() { return description; }
  public Icon   getIcon() { return icon; }

  public void expand()
  {
    try
    {
      // Removal comes first so insertion starts where the old text began: start 5, length 3
      // deletes offsets 5 to 7, then inserts at 5.
      document.remove(expansionStart, expansionLength);
      document.insertString(expansionStart, replaceWith, null);
    }
    catch (BadLocationException ex)
    {
    }
  }
}
