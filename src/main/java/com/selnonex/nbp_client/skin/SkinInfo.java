package com.selnonex.nbp_client.skin;

/**
 * 皮肤简单属性封装.
 * @ClassName: SkinInfo
 */
final public class SkinInfo
{

	/**
	 * 缩略图url.
	 */
	public String thumbnailUrl;

	/**
	 * 皮肤名称.
	 */
	public String skinName;

	/**
	 * 皮肤资源url.
	 */
	public String resourceUrl;
}
