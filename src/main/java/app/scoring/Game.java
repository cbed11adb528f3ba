/*
 * Immutable game record made of a tally, a list of frames, a summary and a name. It is assembled
 * with GameBuilder and serialized by toByteArray through MessageEncoder.encode. ProtoField tags
 * run from 1 for tally to 4 for name. Tally and summary default to null, so a game built without
 * setting them returns null from those getters.
 */
package app.scoring;

import encoder.MessageEncoder;
import proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Game {

  private final String name;
  private final Summary summary;
  private final List<Frame> frames;
  private final Tally tally;

  Game(
       Tally tally,
       List<Frame> frames,
       Summary summary,
       String name) {
    this.tally = tally;
    this.frames = frames;
    this.summary = summary;
    this.name = name;
  }

  /**
   * Has a null tally and summary, no frames and an empty name.
   */
  private static final Game DEFAULT_INSTANCE = new GameBuilder().build();

  public static GameBuilder newBuilder() {
    return new GameBuilder();
  }

  @ProtoField(tag = 4)
  public String getName() {
    return name;
  }

  @ProtoField(tag = 3)
  public Summary getSummary() {
    return summary;
  }

  @ProtoField(tag = 2)
  public List<Frame> getFrames() {
    return frames;
  }

  @ProtoField(tag = 1)
  public Tally getTally() {
    return tally;
  }


  public byte[] toByteArray() {
    // The encoding relies on the ProtoField tags on the getters above.
    return MessageEncoder.encode(this);
  }

  public static final class GameBuilder {
    /**
     * Stays null unless setTally is called.
     */
    private Tally tally = null;
    private List<Frame> frames = new ArrayList<Frame>();
    private Summary summary = null;
    private String name = "";

    GameBuilder() {
    }

    /**
     * Appends to the builder's own list. Unlike FrameBuilder.setRolls, there is no setter that
     * replaces the whole list. Frames keep piling up across repeated build calls on one builder.
     */
    public GameBuilder addFrame(Frame frames) {
      this.frames.add(frames);
      return this;
    }

    public Game build() {
      // The unmodifiable wrapper is over a copy of the builder's list. Frames added to the same
      // builder afterwards do not appear in Games already built.
      return new Game(tally, Collections.unmodifiableList(new ArrayList<Frame>(frames)), summary, name);
    }

    public GameBuilder setName(String name) {
      this.name = name;
      return this;
    }

    public GameBuilder setSummary(Summary summary) {
      this.summary = summary;
      return this;
    }

    public GameBuilder setTally(Tally tally) {
      this.tally = tally;
      return this;
    }
  }
}
