/*
 * Lists the HTTP methods used by Communicator.doRequest; GET is sent without a body.
 */
package com.fenvolia.common.file;

public class FileUpload {
    public enum HttpMethod { GET, PUT }
}
