/*
 * Immutable named frame holding a list of rolls, created only through FrameBuilder. build copies
 * the builder's list and wraps the copy as unmodifiable. The getters carry ProtoField tags: 1 for
 * the name and 2 for the rolls.
 */
package app.scoring;

import proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Frame {

  private final List<Roll> rolls;
  private final String name;

  Frame(
       String name,
       List<Roll> rolls) {
    this.name = name;
    this.rolls = rolls;
  }

  /**
   * Has an empty name and an empty roll list.
   */
  private static final Frame DEFAULT_INSTANCE = new FrameBuilder().build();

  public static FrameBuilder newBuilder() {
    return new FrameBuilder();
  }

  @ProtoField(tag = 2)
  public List<Roll> getRolls() {
    // For frames made by build, the returned list is unmodifiable, so calling add or remove on it
    // throws UnsupportedOperationException.
    return rolls;
  }

  @ProtoField(tag = 1)
  public String getName() {
    return name;
  }

  public static final class FrameBuilder {
    private String name = "";
    private List<Roll> rolls = new ArrayList<Roll>();

    FrameBuilder() {
    }

    public Frame build() {
      // The wrapper is over a copy, so later changes to the list given to setRolls do not show
      // through the built Frame.
      return new Frame(name, Collections.unmodifiableList(new ArrayList<Roll>(rolls)));
    }

    /**
     * Only the reference is kept here. Changes made to this list before build still reach the
     * Frame.
     */
    public FrameBuilder setRolls(List<Roll> rolls) {
      this.rolls = rolls;
      return this;
    }

    public FrameBuilder setName(String name) {
      this.name = name;
      return this;
    }
  }
}
