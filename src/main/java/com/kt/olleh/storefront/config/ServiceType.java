package com.kt.olleh.storefront.config;

/**
 * Service type codes. Interface fields are implicitly public static final, so the entries without
 * "public" are just as visible.
 */
public interface ServiceType {
	// 어플리케이션
	static final String SERVICE_TYPE_APP = "APP";
	// XML형식 (네이티브, 게임 포함)
	static final String SERVICE_TYPE_XML = "XML";
	// WEB APP
	static final String SERVICE_TYPE_WEBAPP = "WEBAPP";
	// 만화
	static final String SERVICE_TYPE_COMIC = "COMIC";
	// 동영상
	static final String SERVICE_TYPE_VIDEO = "VIDEO";

	// 음원
	static final String SERVICE_TYPE_AUDIO = "AUDIO";

	// 위젯
	static final String SERVICE_TYPE_WIDGET = "WIDGET";
	// E-Book
	static final String SERVICE_TYPE_EPUB = "EPUB";
	// Video Book
	public static final String SERVICE_TYPE_VIDEOBOOK = "VIDEOBOOK";

	// Audio Book
	public static final String SERVICE_TYPE_AUDIOBOOK = "AUDIOBOOK";

	// eBook Series
	public static final String SERVICE_TYPE_EBOOK_SERIES = "EBOOK_SERIES";

}
