package solvitix.editor.features.completion;

/**
 * The owner of a completion popup; the editor that uses this library hands its own in.
 */
public interface CompletionManager
{
}
