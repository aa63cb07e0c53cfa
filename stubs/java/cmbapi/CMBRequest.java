package cmbapi;

/** Stand-in for the CMB bank pay SDK's request (a billing service, not rebuilt). */
public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
    public boolean isShowNavigationBar;
}
