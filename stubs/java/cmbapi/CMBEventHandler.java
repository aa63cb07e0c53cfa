package cmbapi;

/** Stand-in for the CMB bank pay SDK's result handler (a billing service, not rebuilt). */
public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
