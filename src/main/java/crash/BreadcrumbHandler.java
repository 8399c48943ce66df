package crash;

/** Takes breadcrumbs into the crash reporter's core, which logs them with their time since start. */
public class BreadcrumbHandler {
    public final Core core;

    public BreadcrumbHandler(Core core) {
        this.core = core;
    }

    /** The crash reporter's core: when it started and the controller that keeps its log. */
    public static class Core {
        public final long startTime;
        public final CrashController controller;

        public Core(long startTime, CrashController controller) {
            this.startTime = startTime;
            this.controller = controller;
        }
    }
}
