/*
 * Checks that expanding a code entry replaces exactly the span it was given. A span that runs past
 * the document's end must leave the text unchanged.
 */
package solvitix.editor.features.completion;

import static org.junit.Assert.assertEquals;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class CodeExpansionOpportunityTest
{
  /**
   * Builds a fresh "a.pr + b" document on each call.
   */
  private static String expand(int start, int length) throws Exception
  {
    Document document = new PlainDocument();
    document.insertString(0, "a.pr + b", null);
    new CodeExpansionOpportunity(document, start, length, "println", "println", null).expand();
    return document.getText(0, document.getLength());
  }

  @Test
  public void expandReplacesExactlyItsSpan() throws Exception
  {
    // Offset 2 with length 2 covers "pr".
    assertEquals("a.println + b", expand(2, 2));
  }

  @Test
  public void spanPastTheEndLeavesTheDocumentUnchanged() throws Exception
  {
    // The document has 8 characters, but 6 + 5 reaches 11.
    assertEquals("a.pr + b", expand(6, 5));
  }
}
