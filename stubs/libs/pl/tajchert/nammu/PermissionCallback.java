// Stand-in for the Nammu permission library's PermissionCallback, written from the app's calls.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
