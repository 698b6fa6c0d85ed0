package solvitix.editor.features.completion;

/**
 * Owns the code completion popup, which closes when an entry is accepted.
 */
public interface CodeCompletionManager extends CompletionManager
{
  void deactivate();
}
