/*
 * A single shared instance, reached through instance(), holds the endpoint, bucket and OSS client.
 * init must run before request, whose lateinit client would otherwise throw. init reads endpoint
 * only when it builds the client from the STS token, so a later endpoint change needs a new init,
 * while bucket is read on each request. request sends the file and reports its progress and
 * completion to one callback.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

import java.io.File

/**
 * Uploads images to Aliyun OSS with the STS credentials that Flutter sends.
 */
class OSSUpload private constructor() {

    var endpoint = "YOUR_OSS_ENDPOINT"
    var bucket = "YOUR_OSS_BUCKET"

    private lateinit var oss: OSS

    fun upload(): OSSUpload = this

    fun init(context: Context, conf: ClientConfiguration?, accessKeyId: String, accessKeySecret: String, securityToken: String, expiration: String) {
        val token = OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
        oss = OSSClient(context, endpoint, OSSStsTokenCredentialProvider(token), conf)
    }

    /**
     * Puts the file at path under the key system/phone/file name.
     */
    fun request(system: String, phone: String, path: String, callback: OnOSSUploadCallbac) {
        val put = PutObjectRequest(bucket, system + "/" + phone + "/" + File(path).name, path)
        // Percent is computed in Long before toInt: 512 of 2048 bytes gives 51200 / 2048 = 25.
        put.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
            callback.onProgress(currentSize, totalSize, (currentSize * 100 / totalSize).toInt())
        }
        oss.asyncPutObject(put, callback)
    }

    companion object {
        private val upload = OSSUpload()

        fun instance(): OSSUpload = upload
    }
}
