/*
 * Holds the file URL from an upload response, on top of the fields of BaseApiResult.
 */
package com.garvinix.cn.login.phone;

import com.garvinix.cn.util.BaseApiResult;

public class ApiResultUploadFile extends BaseApiResult {
  private String fileurl;
  public String getFileurl(){
    return fileurl;
  }

  public void setFileurl(String s){
    fileurl = s;
  }

}
