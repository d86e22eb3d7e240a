package com.dramerio.CustAdapter;

/**
 * Holds one record of client details as plain String fields, with one getter and setter per field.
 * No setter checks or converts its value, so a field holds whatever was last set, including null
 * or an empty string. Every field starts as null until its setter is called.
 */
public class RekycDataGetSet {

        private String CCLIENTCODE;

        private String CMOBILE;

        private String CEMAILADDRESS;

        private String CCLIENTNAME;

        private String CFIRSTNAME;

        private String CSECONDNAME;

        private String CLASTNAME;

        private String CCORRADDRESSLINE1;

        private String CCORRADDRESSLINE2;

        private String CCORRADDRESSLINE3;

        private String CCORRADDRESSCITY;

        private String CCORRSTATE;

        private String CCORRCOUNTRY;

        private String CCORRADDRESSPROOF;

        private String CCORRADDRESSREFID;

        /**
         * Although these fields carry date values, they are stored as Strings with no format
         * enforced here. Callers must agree on the format themselves, and any parsing happens
         * outside this class.
         */
        private String DCORRADDRESSPROOFISSUEDT;

        private String DCORRADDRESSPROOFEXPIRYDT;

        private String CCORRTELEPHONE;

        private String CCORRRESIDENCENO;

        private String NCORRFAX;

        private String CCORRADDRESSTYPE;

        private String CPFRADDRESSLINE1;

        private String CPFRADDRESSLINE2;

        private String CPFRADDRESSLINE3;

        private String CPFRADDRESSCITY;

        /**
         * Stored as a String rather than a number, so leading zeros in the value are kept as
         * given.
         */
        private String NPFRPIN;

        private String CPFRSTATE;

        private String CPFRCOUNTRY;

        private String CPFRADDRESSPROOF;

        private String CPFRADDRESSPROOFREFID;

        private String DPFRADDRESSPROOFISSUEDT;

        private String DPFRADDRESSPROOFEXPIRYDT;

        private String CPFRADDRESSTYPE;

        private String CRESDSTATUSCODE;

        private String CGENDER;

        private String CMARITALSTATUS;

        private String CFATHERSPOUSENAME;

        private String CNATIONALITY;

        private String DACTIVATIONDT;

        private String CPREFIXMAIDENNAME;

        private String CAPPLICANTMAIDENNAME;

        private String CPREFIXFATHERSPOUSE;

        private String CPREFIXMOTHERNAME;

        private String CMOTHERNAME;

        private String CPREFIMMOTHERMAIDENNAME;

        private String CMOTHERMAIDENNAME;

        private String CFATCAPROOFOFADDRESS;

        private String CFATCAIDNUMBER;

        private String CFATCATAXRESIDENCE;

        private String CCOUNTRYOFBIRTH;

        private String CCITYOFBIRTH;

        /**
         * Kept as Strings, so no numeric range or rounding is applied here. Any parsing of these
         * values must handle null and non-numeric text.
         */
        private String NANNUALINCOME;

        private String NNETWORTH;

        private String DNETWORTHDT;

        private String CBANKNAME;

        private String CBANKCODE;

        private String CBANKACNUMBER;

        private String CIFSCCODE;

        private String CMICRCODE;

        private String CBANKACTYPE;

        private String CNAMEASPERBANK;

        private String CDPCODE;

        private String CDPID;

        private String CNAMEASPERDEMAT;

        private String CBANKBRANCH;

        private String CDEPOSITORYNAME;

        private String CCITYOFJURDISDICTION;

        private String CKRACOMPLETED;

        /**
         * Kept as a String like NPFRPIN, so leading zeros are not lost.
         */
        private String NCORRPIN;

        private String COCCUPATION;

        private String CRESDSTATUSDESC;

        private String CREQUESTTYPE;

        private String CPREVREQSTATUS;

        private String CENTITY;

        /**
         * Getter for CCLIENTCODE
         *
         * @return value for CCLIENTCODE
         */
        public String getCCLIENTCODE() {
            return CCLIENTCODE;
        }

        /**
         * Setter for CCLIENTCODE
         *
         * @param value value for CCLIENTCODE
         */
        public void setCCLIENTCODE(String value) {
            this.CCLIENTCODE = value;
        }

        /**
         * Getter for CMOBILE
         *
         * @return value for CMOBILE
         */
        public String getCMOBILE() {
            return CMOBILE;
        }

        /**
         * Setter for CMOBILE
         *
         * @param value value for CMOBILE
         */
        public void setCMOBILE(String value) {
            this.CMOBILE = value;
        }

        /**
         * Getter for CEMAILADDRESS
         *
         * @return value for CEMAILADDRESS
         */
        public String getCEMAILADDRESS() {
            return CEMAILADDRESS;
        }

        /**
         * Setter for CEMAILADDRESS
         *
         * @param value value for CEMAILADDRESS
         */
        public void setCEMAILADDRESS(String value) {
            this.CEMAILADDRESS = value;
        }

        /**
         * Getter for CCLIENTNAME
         *
         * @return value for CCLIENTNAME
         */
        public String getCCLIENTNAME() {
            return CCLIENTNAME;
        }

        /**
         * Setter for CCLIENTNAME
         *
         * @param value value for CCLIENTNAME
         */
        public void setCCLIENTNAME(String value) {
            this.CCLIENTNAME = value;
        }

        /**
         * Getter for CFIRSTNAME
         *
         * @return value for CFIRSTNAME
         */
        public String getCFIRSTNAME() {
            return CFIRSTNAME;
        }

        /**
         * Setter for CFIRSTNAME
         *
         * @param value value for CFIRSTNAME
         */
        public void setCFIRSTNAME(String value) {
            this.CFIRSTNAME = value;
        }


        /**
         * Same plain pass-through as the other accessors, only without the doc comment.
         */
        public String getCSECONDNAME() {
            return CSECONDNAME;
        }

        public void setCSECONDNAME(String CSECONDNAME) {
            this.CSECONDNAME = CSECONDNAME;
        }

        /**
         * Getter for CLASTNAME
         *
         * @return value for CLASTNAME
         */
        public String getCLASTNAME() {
            return CLASTNAME;
        }

        /**
         * Setter for CLASTNAME
         *
         * @param value value for CLASTNAME
         */
        public void setCLASTNAME(String value) {
            this.CLASTNAME = value;
        }

        /**
         * Getter for CCORRADDRESSLINE1
         *
         * @return value for CCORRADDRESSLINE1
         */
        public String getCCORRADDRESSLINE1() {
            return CCORRADDRESSLINE1;
        }

        /**
         * Setter for CCORRADDRESSLINE1
         *
         * @param value value for CCORRADDRESSLINE1
         */
        public void setCCORRADDRESSLINE1(String value) {
            this.CCORRADDRESSLINE1 = value;
        }

        /**
         * Getter for CCORRADDRESSLINE2
         *
         * @return value for CCORRADDRESSLINE2
         */
        public String getCCORRADDRESSLINE2() {
            return CCORRADDRESSLINE2;
        }

        /**
         * Setter for CCORRADDRESSLINE2
         *
         * @param value value for CCORRADDRESSLINE2
         */
        public void setCCORRADDRESSLINE2(String value) {
            this.CCORRADDRESSLINE2 = value;
        }

        /**
         * Getter for CCORRADDRESSLINE3
         *
         * @return value for CCORRADDRESSLINE3
         */
        public String getCCORRADDRESSLINE3() {
            return CCORRADDRESSLINE3;
        }

        /**
         * Setter for CCORRADDRESSLINE3
         *
         * @param value value for CCORRADDRESSLINE3
         */
        public void setCCORRADDRESSLINE3(String value) {
            this.CCORRADDRESSLINE3 = value;
        }

        /**
         * Getter for CCORRADDRESSCITY
         *
         * @return value for CCORRADDRESSCITY
         */
        public String getCCORRADDRESSCITY() {
            return CCORRADDRESSCITY;
        }

        /**
         * Setter for CCORRADDRESSCITY
         *
         * @param value value for CCORRADDRESSCITY
         */
        public void setCCORRADDRESSCITY(String value) {
            this.CCORRADDRESSCITY = value;
        }

        /**
         * Getter for CCORRSTATE
         *
         * @return value for CCORRSTATE
         */
        public String getCCORRSTATE() {
            return CCORRSTATE;
        }

        /**
         * Setter for CCORRSTATE
         *
         * @param value value for CCORRSTATE
         */
        public void setCCORRSTATE(String value) {
            this.CCORRSTATE = value;
        }

        /**
         * Getter for CCORRCOUNTRY
         *
         * @return value for CCORRCOUNTRY
         */
        public String getCCORRCOUNTRY() {
            return CCORRCOUNTRY;
        }

        /**
         * Setter for CCORRCOUNTRY
         *
         * @param value value for CCORRCOUNTRY
         */
        public void setCCORRCOUNTRY(String value) {
            this.CCORRCOUNTRY = value;
        }

        /**
         * Getter for CCORRADDRESSPROOF
         *
         * @return value for CCORRADDRESSPROOF
         */
        public String getCCORRADDRESSPROOF() {
            return CCORRADDRESSPROOF;
        }

        /**
         * Setter for CCORRADDRESSPROOF
         *
         * @param value value for CCORRADDRESSPROOF
         */
        public void setCCORRADDRESSPROOF(String value) {
            this.CCORRADDRESSPROOF = value;
        }

        /**
         * Getter for CCORRADDRESSREFID
         *
         * @return value for CCORRADDRESSREFID
         */
        public String getCCORRADDRESSREFID() {
            return CCORRADDRESSREFID;
        }

        /**
         * Setter for CCORRADDRESSREFID
         *
         * @param value value for CCORRADDRESSREFID
         */
        public void setCCORRADDRESSREFID(String value) {
            this.CCORRADDRESSREFID = value;
        }

        /**
         * Getter for DCORRADDRESSPROOFISSUEDT
         *
         * @return value for DCORRADDRESSPROOFISSUEDT
         */
        public String getDCORRADDRESSPROOFISSUEDT() {
            return DCORRADDRESSPROOFISSUEDT;
        }

        /**
         * Setter for DCORRADDRESSPROOFISSUEDT
         *
         * @param value value for DCORRADDRESSPROOFISSUEDT
         */
        public void setDCORRADDRESSPROOFISSUEDT(String value) {
            this.DCORRADDRESSPROOFISSUEDT = value;
        }

        /**
         * Getter for DCORRADDRESSPROOFEXPIRYDT
         *
         * @return value for DCORRADDRESSPROOFEXPIRYDT
         */
        public String getDCORRADDRESSPROOFEXPIRYDT() {
            return DCORRADDRESSPROOFEXPIRYDT;
        }

        /**
         * Setter for DCORRADDRESSPROOFEXPIRYDT
         *
         * @param value value for DCORRADDRESSPROOFEXPIRYDT
         */
        public void setDCORRADDRESSPROOFEXPIRYDT(String value) {
            this.DCORRADDRESSPROOFEXPIRYDT = value;
        }

        /**
         * Getter for CCORRTELEPHONE
         *
         * @return value for CCORRTELEPHONE
         */
        public String getCCORRTELEPHONE() {
            return CCORRTELEPHONE;
        }

        /**
         * Setter for CCORRTELEPHONE
         *
         * @param value value for CCORRTELEPHONE
         */
        public void setCCORRTELEPHONE(String value) {
            this.CCORRTELEPHONE = value;
        }

        /**
         * Getter for CCORRRESIDENCENO
         *
         * @return value for CCORRRESIDENCENO
         */
        public String getCCORRRESIDENCENO() {
            return CCORRRESIDENCENO;
        }

        /**
         * Setter for CCORRRESIDENCENO
         *
         * @param value value for CCORRRESIDENCENO
         */
        public void setCCORRRESIDENCENO(String value) {
            this.CCORRRESIDENCENO = value;
        }

        /**
         * Getter for NCORRFAX
         *
         * @return value for NCORRFAX
         */
        public String getNCORRFAX() {
            return NCORRFAX;
        }

        /**
         * Setter for NCORRFAX
         *
         * @param value value for NCORRFAX
         */
        public void setNCORRFAX(String value) {
            this.NCORRFAX = value;
        }

        /**
         * Getter for CCORRADDRESSTYPE
         *
         * @return value for CCORRADDRESSTYPE
         */
        public String getCCORRADDRESSTYPE() {
            return CCORRADDRESSTYPE;
        }

        /**
         * Setter for CCORRADDRESSTYPE
         *
         * @param value value for CCORRADDRESSTYPE
         */
        public void setCCORRADDRESSTYPE(String value) {
            this.CCORRADDRESSTYPE = value;
        }

        /**
         * Getter for CPFRADDRESSLINE1
         *
         * @return value for CPFRADDRESSLINE1
         */
        public String getCPFRADDRESSLINE1() {
            return CPFRADDRESSLINE1;
        }

        /**
         * Setter for CPFRADDRESSLINE1
         *
         * @param value value for CPFRADDRESSLINE1
         */
        public void setCPFRADDRESSLINE1(String value) {
            this.CPFRADDRESSLINE1 = value;
        }

        /**
         * Getter for CPFRADDRESSLINE2
         *
         * @return value for CPFRADDRESSLINE2
         */
        public String getCPFRADDRESSLINE2() {
            return CPFRADDRESSLINE2;
        }

        /**
         * Setter for CPFRADDRESSLINE2
         *
         * @param value value for CPFRADDRESSLINE2
         */
        public void setCPFRADDRESSLINE2(String value) {
            this.CPFRADDRESSLINE2 = value;
        }

        /**
         * Getter for CPFRADDRESSLINE3
         *
         * @return value for CPFRADDRESSLINE3
         */
        public String getCPFRADDRESSLINE3() {
            return CPFRADDRESSLINE3;
        }

        /**
         * Setter for CPFRADDRESSLINE3
         *
         * @param value value for CPFRADDRESSLINE3
         */
        public void setCPFRADDRESSLINE3(String value) {
            this.CPFRADDRESSLINE3 = value;
        }

        /**
         * Getter for CPFRADDRESSCITY
         *
         * @return value for CPFRADDRESSCITY
         */
        public String getCPFRADDRESSCITY() {
            return CPFRADDRESSCITY;
        }

        /**
         * Setter for CPFRADDRESSCITY
         *
         * @param value value for CPFRADDRESSCITY
         */
        public void setCPFRADDRESSCITY(String value) {
            this.CPFRADDRESSCITY = value;
        }

        /**
         * Getter for NPFRPIN
         *
         * @return value for NPFRPIN
         */
        public String getNPFRPIN() {
            return NPFRPIN;
        }

        /**
         * Setter for NPFRPIN
         *
         * @param value value for NPFRPIN
         */
        public void setNPFRPIN(String value) {
            this.NPFRPIN = value;
        }

        /**
         * Getter for CPFRSTATE
         *
         * @return value for CPFRSTATE
         */
        public String getCPFRSTATE() {
            return CPFRSTATE;
        }

        /**
         * Setter for CPFRSTATE
         *
         * @param value value for CPFRSTATE
         */
        public void setCPFRSTATE(String value) {
            this.CPFRSTATE = value;
        }

        /**
         * Getter for CPFRCOUNTRY
         *
         * @return value for CPFRCOUNTRY
         */
        public String getCPFRCOUNTRY() {
            return CPFRCOUNTRY;
        }

        /**
         * Setter for CPFRCOUNTRY
         *
         * @param value value for CPFRCOUNTRY
         */
        public void setCPFRCOUNTRY(String value) {
            this.CPFRCOUNTRY = value;
        }

        /**
         * Getter for CPFRADDRESSPROOF
         *
         * @return value for CPFRADDRESSPROOF
         */
        public String getCPFRADDRESSPROOF() {
            return CPFRADDRESSPROOF;
        }

        /**
         * Setter for CPFRADDRESSPROOF
         *
         * @param value value for CPFRADDRESSPROOF
         */
        public void setCPFRADDRESSPROOF(String value) {
            this.CPFRADDRESSPROOF = value;
        }

        /**
         * Getter for CPFRADDRESSPROOFREFID
         *
         * @return value for CPFRADDRESSPROOFREFID
         */
        public String getCPFRADDRESSPROOFREFID() {
            return CPFRADDRESSPROOFREFID;
        }

        /**
         * Setter for CPFRADDRESSPROOFREFID
         *
         * @param value value for CPFRADDRESSPROOFREFID
         */
        public void setCPFRADDRESSPROOFREFID(String value) {
            this.CPFRADDRESSPROOFREFID = value;
        }

        /**
         * Getter for DPFRADDRESSPROOFISSUEDT
         *
         * @return value for DPFRADDRESSPROOFISSUEDT
         */
        public String getDPFRADDRESSPROOFISSUEDT() {
            return DPFRADDRESSPROOFISSUEDT;
        }

        /**
         * Setter for DPFRADDRESSPROOFISSUEDT
         *
         * @param value value for DPFRADDRESSPROOFISSUEDT
         */
        public void setDPFRADDRESSPROOFISSUEDT(String value) {
            this.DPFRADDRESSPROOFISSUEDT = value;
        }

        /**
         * Getter for DPFRADDRESSPROOFEXPIRYDT
         *
         * @return value for DPFRADDRESSPROOFEXPIRYDT
         */
        public String getDPFRADDRESSPROOFEXPIRYDT() {
            return DPFRADDRESSPROOFEXPIRYDT;
        }

        /**
         * Setter for DPFRADDRESSPROOFEXPIRYDT
         *
         * @param value value for DPFRADDRESSPROOFEXPIRYDT
         */
        public void setDPFRADDRESSPROOFEXPIRYDT(String value) {
            this.DPFRADDRESSPROOFEXPIRYDT = value;
        }

        /**
         * Getter for CPFRADDRESSTYPE
         *
         * @return value for CPFRADDRESSTYPE
         */
        public String getCPFRADDRESSTYPE() {
            return CPFRADDRESSTYPE;
        }

        /**
         * Setter for CPFRADDRESSTYPE
         *
         * @param value value for CPFRADDRESSTYPE
         */
        public void setCPFRADDRESSTYPE(String value) {
            this.CPFRADDRESSTYPE = value;
        }

        /**
         * Getter for CRESDSTATUSCODE
         *
         * @return value for CRESDSTATUSCODE
         */
        public String getCRESDSTATUSCODE() {
            return CRESDSTATUSCODE;
        }

        /**
         * Setter for CRESDSTATUSCODE
         *
         * @param value value for CRESDSTATUSCODE
         */
        public void setCRESDSTATUSCODE(String value) {
            this.CRESDSTATUSCODE = value;
        }

        /**
         * Getter for CGENDER
         *
         * @return value for CGENDER
         */
        public String getCGENDER() {
            return CGENDER;
        }

        /**
         * Setter for CGENDER
         *
         * @param value value for CGENDER
         */
        public void setCGENDER(String value) {
            this.CGENDER = value;
        }

        /**
         * Getter for CMARITALSTATUS
         *
         * @return value for CMARITALSTATUS
         */
        public String getCMARITALSTATUS() {
            return CMARITALSTATUS;
        }

        /**
         * Setter for CMARITALSTATUS
         *
         * @param value value for CMARITALSTATUS
         */
        public void setCMARITALSTATUS(String value) {
            this.CMARITALSTATUS = value;
        }

        /**
         * Getter for CFATHERSPOUSENAME
         *
         * @return value for CFATHERSPOUSENAME
         */
        public String getCFATHERSPOUSENAME() {
            return CFATHERSPOUSENAME;
        }

        /**
         * Setter for CFATHERSPOUSENAME
         *
         * @param value value for CFATHERSPOUSENAME
         */
        public void setCFATHERSPOUSENAME(String value) {
            this.CFATHERSPOUSENAME = value;
        }

        /**
         * Getter for CNATIONALITY
         *
         * @return value for CNATIONALITY
         */
        public String getCNATIONALITY() {
            return CNATIONALITY;
        }

        /**
         * Setter for CNATIONALITY
         *
         * @param value value for CNATIONALITY
         */
        public void setCNATIONALITY(String value) {
            this.CNATIONALITY = value;
        }

        /**
         * Getter for DACTIVATIONDT
         *
         * @return value for DACTIVATIONDT
         */
        public String getDACTIVATIONDT() {
            return DACTIVATIONDT;
        }

        /**
         * Setter for DACTIVATIONDT
         *
         * @param value value for DACTIVATIONDT
         */
        public void setDACTIVATIONDT(String value) {
            this.DACTIVATIONDT = value;
        }

        /**
         * Getter for CPREFIXMAIDENNAME
         *
         * @return value for CPREFIXMAIDENNAME
         */
        public String getCPREFIXMAIDENNAME() {
            return CPREFIXMAIDENNAME;
        }

        /**
         * Setter for CPREFIXMAIDENNAME
         *
         * @param value value for CPREFIXMAIDENNAME
         */
        public void setCPREFIXMAIDENNAME(String value) {
            this.CPREFIXMAIDENNAME = value;
        }

        /**
         * Getter for CAPPLICANTMAIDENNAME
         *
         * @return value for CAPPLICANTMAIDENNAME
         */
        public String getCAPPLICANTMAIDENNAME() {
            return CAPPLICANTMAIDENNAME;
        }

        /**
         * Setter for CAPPLICANTMAIDENNAME
         *
         * @param value value for CAPPLICANTMAIDENNAME
         */
        public void setCAPPLICANTMAIDENNAME(String value) {
            this.CAPPLICANTMAIDENNAME = value;
        }

        /**
         * Getter for CPREFIXFATHERSPOUSE
         *
         * @return value for CPREFIXFATHERSPOUSE
         */
        public String getCPREFIXFATHERSPOUSE() {
            return CPREFIXFATHERSPOUSE;
        }

        /**
         * Setter for CPREFIXFATHERSPOUSE
         *
         * @param value value for CPREFIXFATHERSPOUSE
         */
        public void setCPREFIXFATHERSPOUSE(String value) {
            this.CPREFIXFATHERSPOUSE = value;
        }

        /**
         * Getter for CPREFIXMOTHERNAME
         *
         * @return value for CPREFIXMOTHERNAME
         */
        public String getCPREFIXMOTHERNAME() {
            return CPREFIXMOTHERNAME;
        }

        /**
         * Setter for CPREFIXMOTHERNAME
         *
         * @param value value for CPREFIXMOTHERNAME
         */
        public void setCPREFIXMOTHERNAME(String value) {
            this.CPREFIXMOTHERNAME = value;
        }

        /**
         * Getter for CMOTHERNAME
         *
         * @return value for CMOTHERNAME
         */
        public String getCMOTHERNAME() {
            return CMOTHERNAME;
        }

        /**
         * Setter for CMOTHERNAME
         *
         * @param value value for CMOTHERNAME
         */
        public void setCMOTHERNAME(String value) {
            this.CMOTHERNAME = value;
        }

        /**
         * Getter for CPREFIMMOTHERMAIDENNAME
         *
         * @return value for CPREFIMMOTHERMAIDENNAME
         */
        public String getCPREFIMMOTHERMAIDENNAME() {
            return CPREFIMMOTHERMAIDENNAME;
        }

        /**
         * Setter for CPREFIMMOTHERMAIDENNAME
         *
         * @param value value for CPREFIMMOTHERMAIDENNAME
         */
        public void setCPREFIMMOTHERMAIDENNAME(String value) {
            this.CPREFIMMOTHERMAIDENNAME = value;
        }

        /**
         * Getter for CMOTHERMAIDENNAME
         *
         * @return value for CMOTHERMAIDENNAME
         */
        public String getCMOTHERMAIDENNAME() {
            return CMOTHERMAIDENNAME;
        }

        /**
         * Setter for CMOTHERMAIDENNAME
         *
         * @param value value for CMOTHERMAIDENNAME
         */
        public void setCMOTHERMAIDENNAME(String value) {
            this.CMOTHERMAIDENNAME = value;
        }

        /**
         * Getter for CFATCAPROOFOFADDRESS
         *
         * @return value for CFATCAPROOFOFADDRESS
         */
        public String getCFATCAPROOFOFADDRESS() {
            return CFATCAPROOFOFADDRESS;
        }

        /**
         * Setter for CFATCAPROOFOFADDRESS
         *
         * @param value value for CFATCAPROOFOFADDRESS
         */
        public void setCFATCAPROOFOFADDRESS(String value) {
            this.CFATCAPROOFOFADDRESS = value;
        }

        /**
         * Getter for CFATCAIDNUMBER
         *
         * @return value for CFATCAIDNUMBER
         */
        public String getCFATCAIDNUMBER() {
            return CFATCAIDNUMBER;
        }

        /**
         * Setter for CFATCAIDNUMBER
         *
         * @param value value for CFATCAIDNUMBER
         */
        public void setCFATCAIDNUMBER(String value) {
            this.CFATCAIDNUMBER = value;
        }

        /**
         * Getter for CFATCATAXRESIDENCE
         *
         * @return value for CFATCATAXRESIDENCE
         */
        public String getCFATCATAXRESIDENCE() {
            return CFATCATAXRESIDENCE;
        }

        /**
         * Setter for CFATCATAXRESIDENCE
         *
         * @param value value for CFATCATAXRESIDENCE
         */
        public void setCFATCATAXRESIDENCE(String value) {
            this.CFATCATAXRESIDENCE = value;
        }

        /**
         * Getter for CCOUNTRYOFBIRTH
         *
         * @return value for CCOUNTRYOFBIRTH
         */
        public String getCCOUNTRYOFBIRTH() {
            return CCOUNTRYOFBIRTH;
        }

        /**
         * Setter for CCOUNTRYOFBIRTH
         *
         * @param value value for CCOUNTRYOFBIRTH
         */
        public void setCCOUNTRYOFBIRTH(String value) {
            this.CCOUNTRYOFBIRTH = value;
        }

        /**
         * Getter for CCITYOFBIRTH
         *
         * @return value for CCITYOFBIRTH
         */
        public String getCCITYOFBIRTH() {
            return CCITYOFBIRTH;
        }

        /**
         * Setter for CCITYOFBIRTH
         *
         * @param value value for CCITYOFBIRTH
         */
        public void setCCITYOFBIRTH(String value) {
            this.CCITYOFBIRTH = value;
        }

        /**
         * Getter for NANNUALINCOME
         *
         * @return value for NANNUALINCOME
         */
        public String getNANNUALINCOME() {
            return NANNUALINCOME;
        }

        /**
         * Setter for NANNUALINCOME
         *
         * @param value value for NANNUALINCOME
         */
        public void setNANNUALINCOME(String value) {
            this.NANNUALINCOME = value;
        }

        /**
         * Getter for NNETWORTH
         *
         * @return value for NNETWORTH
         */
        public String getNNETWORTH() {
            return NNETWORTH;
        }

        /**
         * Setter for NNETWORTH
         *
         * @param value value for NNETWORTH
         */
        public void setNNETWORTH(String value) {
            this.NNETWORTH = value;
        }

        /**
         * Getter for DNETWORTHDT
         *
         * @return value for DNETWORTHDT
         */
        public String getDNETWORTHDT() {
            return DNETWORTHDT;
        }

        /**
         * Setter for DNETWORTHDT
         *
         * @param value value for DNETWORTHDT
         */
        public void setDNETWORTHDT(String value) {
            this.DNETWORTHDT = value;
        }

        /**
         * Getter for CBANKNAME
         *
         * @return value for CBANKNAME
         */
        public String getCBANKNAME() {
            return CBANKNAME;
        }

        /**
         * Setter for CBANKNAME
         *
         * @param value value for CBANKNAME
         */
        public void setCBANKNAME(String value) {
            this.CBANKNAME = value;
        }

        /**
         * Getter for CBANKCODE
         *
         * @return value for CBANKCODE
         */
        public String getCBANKCODE() {
            return CBANKCODE;
        }

        /**
         * Setter for CBANKCODE
         *
         * @param value value for CBANKCODE
         */
        public void setCBANKCODE(String value) {
            this.CBANKCODE = value;
        }

        /**
         * Getter for CBANKACNUMBER
         *
         * @return value for CBANKACNUMBER
         */
        public String getCBANKACNUMBER() {
            return CBANKACNUMBER;
        }

        /**
         * Setter for CBANKACNUMBER
         *
         * @param value value for CBANKACNUMBER
         */
        public void setCBANKACNUMBER(String value) {
            this.CBANKACNUMBER = value;
        }

        /**
         * Getter for CIFSCCODE
         *
         * @return value for CIFSCCODE
         */
        public String getCIFSCCODE() {
            return CIFSCCODE;
        }

        /**
         * Setter for CIFSCCODE
         *
         * @param value value for CIFSCCODE
         */
        public void setCIFSCCODE(String value) {
            this.CIFSCCODE = value;
        }

        /**
         * Getter for CMICRCODE
         *
         * @return value for CMICRCODE
         */
        public String getCMICRCODE() {
            return CMICRCODE;
        }

        /**
         * Setter for CMICRCODE
         *
         * @param value value for CMICRCODE
         */
        public void setCMICRCODE(String value) {
            this.CMICRCODE = value;
        }

        /**
         * Getter for CBANKACTYPE
         *
         * @return value for CBANKACTYPE
         */
        public String getCBANKACTYPE() {
            return CBANKACTYPE;
        }

        /**
         * Setter for CBANKACTYPE
         *
         * @param value value for CBANKACTYPE
         */
        public void setCBANKACTYPE(String value) {
            this.CBANKACTYPE = value;
        }

        /**
         * Getter for CNAMEASPERBANK
         *
         * @return value for CNAMEASPERBANK
         */
        public String getCNAMEASPERBANK() {
            return CNAMEASPERBANK;
        }

        /**
         * Setter for CNAMEASPERBANK
         *
         * @param value value for CNAMEASPERBANK
         */
        public void setCNAMEASPERBANK(String value) {
            this.CNAMEASPERBANK = value;
        }

        /**
         * Getter for CDPCODE
         *
         * @return value for CDPCODE
         */
        public String getCDPCODE() {
            return CDPCODE;
        }

        /**
         * Setter for CDPCODE
         *
         * @param value value for CDPCODE
         */
        public void setCDPCODE(String value) {
            this.CDPCODE = value;
        }

        /**
         * Getter for CDPID
         *
         * @return value for CDPID
         */
        public String getCDPID() {
            return CDPID;
        }

        /**
         * Setter for CDPID
         *
         * @param value value for CDPID
         */
        public void setCDPID(String value) {
            this.CDPID = value;
        }

        /**
         * Getter for CNAMEASPERDEMAT
         *
         * @return value for CNAMEASPERDEMAT
         */
        public String getCNAMEASPERDEMAT() {
            return CNAMEASPERDEMAT;
        }

        /**
         * Setter for CNAMEASPERDEMAT
         *
         * @param value value for CNAMEASPERDEMAT
         */
        public void setCNAMEASPERDEMAT(String value) {
            this.CNAMEASPERDEMAT = value;
        }

        /**
         * Getter for CBANKBRANCH
         *
         * @return value for CBANKBRANCH
         */
        public String getCBANKBRANCH() {
            return CBANKBRANCH;
        }

        /**
         * Setter for CBANKBRANCH
         *
         * @param value value for CBANKBRANCH
         */
        public void setCBANKBRANCH(String value) {
            this.CBANKBRANCH = value;
        }

        /**
         * Getter for CDEPOSITORYNAME
         *
         * @return value for CDEPOSITORYNAME
         */
        public String getCDEPOSITORYNAME() {
            return CDEPOSITORYNAME;
        }

        /**
         * Setter for CDEPOSITORYNAME
         *
         * @param value value for CDEPOSITORYNAME
         */
        public void setCDEPOSITORYNAME(String value) {
            this.CDEPOSITORYNAME = value;
        }

        /**
         * Getter for CCITYOFJURDISDICTION
         *
         * @return value for CCITYOFJURDISDICTION
         */
        public String getCCITYOFJURDISDICTION() {
            return CCITYOFJURDISDICTION;
        }

        /**
         * Setter for CCITYOFJURDISDICTION
         *
         * @param value value for CCITYOFJURDISDICTION
         */
        public void setCCITYOFJURDISDICTION(String value) {
            this.CCITYOFJURDISDICTION = value;
        }

        /**
         * Getter for CKRACOMPLETED
         *
         * @return value for CKRACOMPLETED
         */
        public String getCKRACOMPLETED() {
            return CKRACOMPLETED;
        }

        /**
         * Setter for CKRACOMPLETED
         *
         * @param value value for CKRACOMPLETED
         */
        public void setCKRACOMPLETED(String value) {
            this.CKRACOMPLETED = value;
        }

        /**
         * Getter for NCORRPIN
         *
         * @return value for NCORRPIN
         */
        public String getNCORRPIN() {
            return NCORRPIN;
        }

        /**
         * Setter for NCORRPIN
         *
         * @param value value for NCORRPIN
         */
        public void setNCORRPIN(String value) {
            this.NCORRPIN = value;
        }

        /**
         * Getter for COCCUPATION
         *
         * @return value for COCCUPATION
         */
        public String getCOCCUPATION() {
            return COCCUPATION;
        }

        /**
         * Setter for COCCUPATION
         *
         * @param value value for COCCUPATION
         */
        public void setCOCCUPATION(String value) {
            this.COCCUPATION = value;
        }

        /**
         * Getter for CRESDSTATUSDESC
         *
         * @return value for CRESDSTATUSDESC
         */
        public String getCRESDSTATUSDESC() {
            return CRESDSTATUSDESC;
        }

        /**
         * Setter for CRESDSTATUSDESC
         *
         * @param value value for CRESDSTATUSDESC
         */
        public void setCRESDSTATUSDESC(String value) {
            this.CRESDSTATUSDESC = value;
        }

        /**
         * Getter for CREQUESTTYPE
         *
         * @return value for CREQUESTTYPE
         */
        public String getCREQUESTTYPE() {
            return CREQUESTTYPE;
        }

        /**
         * Setter for CREQUESTTYPE
         *
         * @param value value for CREQUESTTYPE
         */
        public void setCREQUESTTYPE(String value) {
            this.CREQUESTTYPE = value;
        }

        /**
         * Getter for CPREVREQSTATUS
         *
         * @return value for CPREVREQSTATUS
         */
        public String getCPREVREQSTATUS() {
            return CPREVREQSTATUS;
        }

        /**
         * Setter for CPREVREQSTATUS
         *
         * @param value value for CPREVREQSTATUS
         */
        public void setCPREVREQSTATUS(String value) {
            this.CPREVREQSTATUS = value;
        }

        /**
         * Getter for CENTITY
         *
         * @return value for CENTITY
         */
        public String getCENTITY() {
            return CENTITY;
        }

        /**
         * Setter for CENTITY
         *
         * @param value value for CENTITY
         */
        public void setCENTITY(String value) {
            this.CENTITY = value;
        }
    }
