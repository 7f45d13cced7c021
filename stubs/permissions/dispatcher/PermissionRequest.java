// Stand-in for PermissionsDispatcher 3.x (permissions.dispatcher.PermissionRequest): a pending permission
// request shown with a rationale, to be proceeded with or cancelled.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
