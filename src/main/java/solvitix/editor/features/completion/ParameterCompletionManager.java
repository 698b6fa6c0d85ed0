package solvitix.editor.features.completion;

/**
 * Owns the parameter completion popup, which stays open when an entry is accepted.
 */
public interface ParameterCompletionManager extends CompletionManager
{
}
