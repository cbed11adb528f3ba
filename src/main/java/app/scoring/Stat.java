/*
 * Immutable pair of strike and spare counts, built with StatBuilder. Both counts default to 0. The
 * ProtoField tags are 1 for strikes and 2 for spares. The setters store any long value, including
 * negative ones.
 */
package app.scoring;

import proto.ProtoField;

public final class Stat {

  private final long strikes;
  private final long spares;

  Stat(
       long strikes,
       long spares) {
    this.strikes = strikes;
    this.spares = spares;
  }

  private static final Stat DEFAULT_INSTANCE = new StatBuilder().build();

  public static StatBuilder newBuilder() {
    return new StatBuilder();
  }

  @ProtoField(tag = 1)
  public long getStrikes() {
    return strikes;
  }

  @ProtoField(tag = 2)
  public long getSpares() {
    return spares;
  }

  public static final class StatBuilder {
    private long strikes = 0L;
    private long spares = 0L;

    StatBuilder() {
    }

    public Stat build() {
      // Each call makes a new Stat from the current counts, so one builder can produce several
      // Stats.
      return new Stat(strikes, spares);
    }

    public StatBuilder setStrikes(long strikes) {
      this.strikes = strikes;
      return this;
    }

    public StatBuilder setSpares(long spares) {
      this.spares = spares;
      return this;
    }
  }
}
