package cmbapi;

/** Stand-in for the CMB bank pay SDK's response (a billing service, not rebuilt). */
public class CMBResponse {
    public int respCode;
    public String respMsg;
}
