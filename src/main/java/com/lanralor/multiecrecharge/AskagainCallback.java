package com.lanralor.multiecrecharge;

/**
 * Implementers of showRequestPermission report the outcome back as a boolean through the given
 * UserResponse.
 */
public interface AskagainCallback {
    void showRequestPermission(AskagainCallback.UserResponse userResponse);

    public interface UserResponse {
        void result(boolean result);
    }
}
