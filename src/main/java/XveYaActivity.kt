/**
 * Empty class with no members, kept only as a deprecated marker.
 */
@Deprecated(message = "已弃用,原本是想拷贝原有血压页并开放多态，但发现更麻烦，而且局限性很大，不确定性也高")
class XveYaActivity
