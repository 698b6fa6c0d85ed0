// Stand-in for the torn.gui library, which no registry here serves: only the member this project
// calls.
package torn.gui;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

public class DataModels
{
  /** A list model that reads its size and elements from the given list. */
  public static <T> ListModel<T> createListModel(final List<T> list)
  {
    return new AbstractListModel<T>()
    {
      public int getSize() { return list.size(); }
      public T   getElementAt(int index) { return list.get(index); }
    };
  }
}
