<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the host platform's object-model report style sheet: the items or the tables of a module as HTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/objectmodel">
    <html>
      <head><title><xsl:value-of select="@title"/></title></head>
      <body>
        <h1><xsl:value-of select="@title"/></h1>
        <p>Module <xsl:value-of select="@name"/> (<xsl:value-of select="@module"/>)</p>
        <xsl:if test="item">
          <table border="1">
            <tr><th>Entity</th><th>Attribute</th><th>Type</th><th>Required</th></tr>
            <xsl:for-each select="item">
              <tr>
                <td><xsl:value-of select="@entity"/></td>
                <td><xsl:value-of select="@name"/></td>
                <td><xsl:value-of select="@type"/></td>
                <td><xsl:value-of select="@required"/></td>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:if>
        <xsl:for-each select="table">
          <h2><xsl:value-of select="@name"/></h2>
          <table border="1">
            <tr><th>Column</th><th>Type</th><th>Required</th></tr>
            <xsl:for-each select="column">
              <tr>
                <td><xsl:value-of select="@name"/></td>
                <td><xsl:value-of select="@type"/></td>
                <td><xsl:value-of select="@required"/></td>
              </tr>
            </xsl:for-each>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
