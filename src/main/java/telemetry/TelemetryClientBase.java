/*
 * Final subclass of NavController that adds no members of its own.
 */
package telemetry;

import app.task.NavController;

public final class TelemetryClientBase extends NavController {
}
