{
  "debug": false,
  "contextRoot": "file:///android_asset/backbase/static",
  "remoteContextRoot": "https://my.bank.example/portalserver",
  "portal": "mobile",
  "domainAccess": [
    "file:///android_asset",
    "https://my.bank.example",
    "https://www.my.bank.example",
    "https://portal.bank.example"
  ],
  "pinnedCertificates": [
    "backbase/static/conf/portal-ca.crt"
  ],
  "behaviourMap": [],
  "template": {
    "styles": [],
    "scripts": [],
    "extraLibraries": [
      "cxp/js/shared/jquery.min.js"
    ],
    "launchpadDependencies": []
  },
  "localModelPath": "backbase/static/conf/modelBeforeLogin.json"
}
