package app.pipeline;

public final class DefaultInstance {

  private DefaultInstance() {
  }

  public static final DefaultInstance INSTANCE = new DefaultInstance();
}
