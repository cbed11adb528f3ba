/*
 * Final subclass of session.SessionStub that always passes 0 to the parent constructor.
 */
package app.ipc;

public final class BaseSessionStub extends session.SessionStub {
  protected BaseSessionStub() {
    super(0);
  }
}
