/*
 * Immutable score and frame count for a game, built with TallyBuilder. Both values default to 0.
 * The ProtoField tags are 1 for score and 2 for frameCount. No check ties frameCount to score.
 */
package app.scoring;

import proto.ProtoField;

public final class Tally {

  private final long score;
  private final long frameCount;

  Tally(
        long score,
        long frameCount) {
    this.score = score;
    this.frameCount = frameCount;
  }

  private static final Tally DEFAULT_INSTANCE = new TallyBuilder().build();

  public static TallyBuilder newBuilder() {
    return new TallyBuilder();
  }

  @ProtoField(tag = 2)
  public long getFrameCount() {
    return frameCount;
  }

  @ProtoField(tag = 1)
  public long getScore() {
    return score;
  }

  public static final class TallyBuilder {
    private long score = 0L;
    private long frameCount = 0L;

    TallyBuilder() {
    }

    public Tally build() {
      // The constructor takes score first and then frameCount, matching the tag order rather than
      // the order of the setters.
      return new Tally(score, frameCount);
    }

    public TallyBuilder setFrameCount(long frameCount) {
      this.frameCount = frameCount;
      return this;
    }

    public TallyBuilder setScore(long score) {
      this.score = score;
      return this;
    }
  }
}
