package breadcrumbs;

import crash.BreadcrumbHandler;

/** A source of breadcrumbs that takes the handler to pass them to (Crashlytics' BreadcrumbSource). */
public interface HandlerRegistry {
    void registerHandler(BreadcrumbHandler handler);
}
