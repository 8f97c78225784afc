package result;

/**
 * Settings for the configured OkHttp builder of the network module; ResultFactory provides a new
 * one for each build.
 */
public class ResultConfig {
}
