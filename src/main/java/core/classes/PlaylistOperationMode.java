/*
 * The three playlist actions with int codes, so a mode can travel as an int, for example as the
 * ARGS_MODE extra read in TextUtil.
 */
package core.classes;

import java.util.HashMap;
import java.util.Map;

public enum PlaylistOperationMode
{
   Load(0),

   Save(1),

   Add(2);
  private final int value;

  private PlaylistOperationMode(int value){
    this.value = value;
  }

  /**
   * Filled from every constant in the static block; fromValue returns null for an unknown code
   * such as 3.
   */
  private static final Map<Integer,PlaylistOperationMode> valueMap = new HashMap<Integer,PlaylistOperationMode>();
  static
  {
    for ( PlaylistOperationMode q : PlaylistOperationMode.values() )
  {
    valueMap.put( q.getValue(), q );
  }
  }

  public static PlaylistOperationMode fromValue( int value )
  {
    return valueMap.get( value );
  }

  public int getValue()
  {
    return value;
  }
}
