/*
 * Defines a protobuf lite message that holds one string field, experimentId_, as field number 1.
 * The protobuf runtime works with the class only through dynamicMethod. That method creates
 * instances and builders, supplies the field metadata, and lazily builds one shared parser from
 * the default instance registered when the class loads.
 */
package app.experiment;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ExperimentConfig extends GeneratedMessageLite<ExperimentConfig, ExperimentConfig.Builder>
    implements MessageLiteOrBuilder {
  private ExperimentConfig() {
  }

  public static final int EXPERIMENT_ID_FIELD_NUMBER = 1;
  private String experimentId_ = "";

  public static final class Builder extends
      GeneratedMessageLite.Builder<ExperimentConfig, Builder> implements MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // Each listed operation returns its own result, and any other operation falls through to the
    // UnsupportedOperationException at the end.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ExperimentConfig();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // The runtime finds the backing field by this name, so it must match experimentId_
        // exactly.
        Object[] objects = new Object[] {
            "experimentId_",
        };
        String info = "";
        return newMessageInfo(
            DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ExperimentConfig> parser = PARSER;
        // With double-checked locking, threads skip the lock once the volatile PARSER is set, and
        // the second check inside the lock stops two racing threads from each creating a parser.
        if (parser == null) {
          synchronized (ExperimentConfig.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser = new DefaultInstanceBasedParser<ExperimentConfig>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // No required fields are declared, so the message is always reported as initialized and
        // the memoized value needs no storing.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }

  /**
   * This is declared before the static block so that it is already non-null when it is registered
   * and when Builder hands it to its superclass.
   */
  private static final ExperimentConfig DEFAULT_INSTANCE = new ExperimentConfig();

  static {
    GeneratedMessageLite
        .registerDefaultInstance(ExperimentConfig.class, DEFAULT_INSTANCE);
  }

  private static volatile Parser<ExperimentConfig> PARSER;

}
